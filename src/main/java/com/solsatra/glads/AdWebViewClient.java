/*
 * Keeps an ad web view's links inside the game and reports a finished page as a loaded banner or
 * full-screen ad, by the kind given at construction.
 */
package com.solsatra.glads;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient
{
	private int adKind;

	AdWebViewClient(int adKind)
	{
		this.adKind = adKind;
	}

	// links the ad opens go to the in-game browser
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Utils.openInGameBrowserWithUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		view.setVisibility(View.VISIBLE);
		if (adKind == AdUrlConfig.BANNER)
			GLAds.onBannerLoaded();
		else
		{
			// A pending script runs once on the finished page and is then cleared, so a later page
			// load cannot replay it; a failing call is swallowed so the loaded callback still
			// fires.
			if (GLAdFullScreen.pendingLoadScript != null)
			{
				try
				{
					view.loadUrl("javascript:" + GLAdFullScreen.pendingLoadScript);
				}
				catch (Exception e)
				{
				}
				GLAdFullScreen.pendingLoadScript = null;
			}
			GLAds.onFullScreenAdLoaded();
		}
	}
}
