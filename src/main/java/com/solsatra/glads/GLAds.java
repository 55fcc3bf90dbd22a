package com.solsatra.glads;

import android.content.res.Configuration;
import android.view.ViewGroup;

/**
 * The ads' shared state and their calls into the game engine.
 */
public class GLAds
{
	// the game's view the ads are added to
	private static ViewGroup parentView = null;

	// banner state: 1 while a banner is shown
	static int state = 0;

	// full-screen ad state: 1 while one shows, 2 when none can show (failed or closed)
	static int fullScreenState = 0;

	// the game's languages, by the engine's language index
	static String[] languageCodes = { "en", "fr", "de", "it", "es", "jp", "kr", "cn", "br", "ru", "tr", "ar", "th", "id", "vi", "zt" };

	public static void setParentView(ViewGroup view)
	{
		parentView = view;
	}

	public static ViewGroup getParentView()
	{
		return parentView;
	}

	public static void pause()
	{
		GLAdBanner.pause();
	}

	public static void resume()
	{
		GLAdBanner.resume();
	}

	// the ad server's address; relative ad urls are taken from here
	public static String getGLAdsBaseURL()
	{
		return System.getProperty("glads.base.url", "https://glads.example/");
	}

	public static void trackEvent(AdEvent event)
	{
		nativeTrackEvent(event.eventCategory, event.eventId, event.eventType, event.creativeId, event.campaignId, event.locationId,
				event.adFormat, event.extraData, event.duration);
	}

	// fromEngine: the engine asked for it and needs no word back
	public static void cancelFullScreenAd(boolean cancelled, boolean fromEngine)
	{
		GLAdFullScreen.postAdDismiss();
		fullScreenState = 0;
		if (!fromEngine)
			nativeFullScreenAdWillHideCallback(cancelled);
	}

	public static void cancelFullScreenAd()
	{
		cancelFullScreenAd(false, false);
	}

	// the 728x90 banner on large screens, 320x50 elsewhere
	static boolean useLargeBanner()
	{
		return isLargeScreen();
	}

	static boolean isLargeScreen()
	{
		return getScreenSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	static boolean isXLargeScreen()
	{
		return getScreenSize() >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private static int getScreenSize()
	{
		return Utils.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	static void onBannerLoaded()
	{
		state = 1;
	}

	// the full-screen ad's content is loaded and goes on screen
	static void onFullScreenAdLoaded()
	{
		nativeFullScreenAdWillDisplayCallback();
	}

	static void fullScreenAdWillNotDisplayHelper(FullScreenAdWillNotDisplayReason reason)
	{
		nativeFullScreenAdWillNotDisplay(reason.ordinal());
	}

	// the engine checks the profile and gives the reward
	static void checkProfileForReward(String profile, boolean giveReward)
	{
		nativeCheckProfileForReward(profile, giveReward);
	}

	private static native void nativeTrackEvent(int eventCategory, int eventId, int eventType, int creativeId, int campaignId,
			int locationId, int adFormat, String extraData, int duration);

	static native void nativeFullScreenAdWillDisplayCallback();

	static native void nativeFullScreenAdWillHideCallback(boolean cancelled);

	private static native void nativeFullScreenAdWillNotDisplay(int reason);

	private static native void nativeCheckProfileForReward(String profile, boolean giveReward);

	// a preload the engine asked for is done; the engine's callback is named by the two names
	static native void nativeAdPreloaded(String callbackName, String callbackMethodName, boolean loaded);
}
