/*
 * Starts the login screen: startLogin opens VKLoginActivity from the activity given at
 * construction, and the context given is used only to build the intent.
 */
package com.solsatra.GLSocialLib.VK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

public class VKLoginLauncher {

	private Activity		activity;
	private Context			context;

	public VKLoginLauncher(Activity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	// Opens VK's login page (VKLoginActivity).
	public void startLogin()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("VKLoginLauncher: startLogin()");

		activity.startActivity(new Intent(context, VKLoginActivity.class));
	}
}
