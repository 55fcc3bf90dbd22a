package com.solsatra.glads;

import android.webkit.WebView;

// hands a controller event to the page of the ad on screen: the full-screen ad's, else the banner's
class ControllerEventTask implements Runnable
{
	private int eventId;
	private double value;

	ControllerEventTask(int eventId, double value)
	{
		this.eventId = eventId;
		this.value = value;
	}

	@Override
	public void run()
	{
		WebView view = (GLAdFullScreen.webView != null) ? GLAdFullScreen.webView : GLAdBanner.bannerWebView;
		if (view != null)
			view.loadUrl("javascript:onControllerEvent(" + eventId + "," + value + ")");
	}
}
