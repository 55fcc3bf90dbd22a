/*
 * Logs each console message of an ad page under the tag GLAds; returning true marks it handled.
 */
package com.solsatra.glads;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class AdWebChromeClient extends WebChromeClient
{
	@Override
	public boolean onConsoleMessage(ConsoleMessage message)
	{
		Log.d("GLAds", message.message());
		return true;
	}
}
