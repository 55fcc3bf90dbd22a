/*
 * Passes warnings to the Android log under the caller's tag.
 */
package com.solsatra.glads.vast.util;

import android.util.Log;

public class VASTLog 
{
	public static void w(String tag, String msg)
	{
		Log.w(tag, msg);
	}
}
