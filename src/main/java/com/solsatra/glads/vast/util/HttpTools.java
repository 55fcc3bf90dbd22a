/*
 * Starts a new HttpGetThread for each non-empty URL without waiting for it; a null or empty URL is
 * only logged as a warning.
 */
package com.solsatra.glads.vast.util;

import android.text.TextUtils;

public class HttpTools 
{
	static final String logTag = HttpTools.class.getName();
	
	public static void httpGetURL(String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			HttpGetThread thread = new HttpGetThread(url);   
			thread.start();   
		}
		else
		{
			VASTLog.w(logTag, "url is null or empty");
		}
	}
}
