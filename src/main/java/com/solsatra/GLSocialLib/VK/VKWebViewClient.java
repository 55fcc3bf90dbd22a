/*
 * Watches the login web view's navigations: other pages load normally, and the redirect to the
 * blank page ends the login. Its fragment is parsed; an error tells the native side the dialog did
 * not complete, while a full session is saved to the "vk_session" preferences before Init reads it
 * back and the native side hears of success. In both of these cases the login activity closes.
 */
package com.solsatra.GLSocialLib.VK;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

public class VKWebViewClient extends WebViewClient {

	private static final String	REDIRECT_URL = "https://oauth.vk.com/blank.html";

	private VKLoginActivity		activity;

	public VKWebViewClient(VKLoginActivity activity)
	{
		this.activity = activity;
	}

	// VK's OAuth page ends by redirecting to blank.html with the session (or the error) in the fragment.
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("VKWebViewClient: shouldOverrideUrlLoading() " + url);

		if (!url.startsWith(REDIRECT_URL)) {
			return false;
		}

		// The fragment uses query syntax, e.g. #access_token=abc&expires_in=86400&user_id=5, so
		// setting it as the encoded query lets getQueryParameter decode each pair.
		Uri params = new Uri.Builder().encodedQuery(Uri.parse(url).getEncodedFragment()).build();
		String accessToken = params.getQueryParameter("access_token");
		String expiresIn = params.getQueryParameter("expires_in");
		String userId = params.getQueryParameter("user_id");

		if (params.getQueryParameter("error") != null) {
			ConsoleAndroidGLSocialLib.Log_Minor_Error("VKWebViewClient: login failed " + params.getQueryParameter("error"));
			VKAndroidGLSocialLib.nativeOnVKDialogDidNotComplete();
			activity.finish();
		} else if (accessToken != null && expiresIn != null && userId != null) {
			SharedPreferences.Editor editor = activity.getSharedPreferences("vk_session", Context.MODE_PRIVATE).edit();
			editor.putString("access_token", accessToken);
			editor.putLong("expires_in", Long.parseLong(expiresIn));
			editor.putString("user_id", userId);
			// commit writes synchronously, so the session is stored before Init reads it back.
			editor.commit();

			// Init reads the saved session back and logs in with it
			VKAndroidGLSocialLib.Init();
			VKAndroidGLSocialLib.nativeOnVKDialogDidComplete();
			activity.finish();
		}
		// Returning true keeps the web view from loading the blank page itself.
		return true;
	}
}
