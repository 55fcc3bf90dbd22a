/*
 * Shows a full-screen HTML ad in its own activity, keeping the views, tracking ids and flags in
 * static fields so they outlive any one activity instance. AdPreloadThread downloads the page into
 * adHtml. postAdReady posts AdShownTask, which starts the activity, and onCreate builds the
 * WebView and loads the page. The page calls back through the JSInterface bridge to play an
 * overlay video, claim the back key, or report that it completed or closed. onDestroy starts
 * ActivityDestroyTask to clear the static views, and the next onCreate joins that thread before it
 * builds new ones.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftGOHM.GLUtils.controller.StandardHIDController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GLAdFullScreen extends Activity
{
	public static String returnUrl;
	public static Date createdDate;
	public static Date firstShownDate;
	public static Date expiryDate;
	public static String userAgent;
	public static String locale;
	static RelativeLayout videoLayout;
	static VideoView videoView;
	static WebView webView = null;
	static FrameLayout contentFrame;
	static ViewGroup.LayoutParams webLayoutParams = null;
	/**
	 * Set by setupWebView once the frame and WebView exist and cleared by ActivityDestroyTask, so
	 * each ad builds its WebView only once.
	 */
	static boolean webViewReady = false;
	/**
	 * True while a native VideoView from playVideo covers the page; back, pause and resume then
	 * act on that video.
	 */
	static boolean videoPlaying = false;
	static boolean hasBackHandler = false;
	/**
	 * Set in loadAdConfig; the completion, close and abandon events report whole seconds since
	 * this moment.
	 */
	static long startTimeMillis = 0;
	public static int creativeId = -1;
	public static int campaignId = -1;
	public static int locationId = -1;
	static long lastEventMillis = 0;
	/**
	 * 1 when the config's "ad" value is "video", else 0; it picks the adFormat code in every
	 * tracking event.
	 */
	private static int adKind;
	/**
	 * Reset in onCreate and set by trackCompletion; pauseAd sends an abandon event only while it
	 * is false.
	 */
	static boolean completionSent;
	/**
	 * setupWebView uses this flag and activityInstance to decide whether the frame becomes the
	 * activity's content or goes over the parent view.
	 */
	static boolean activityAlive = false;
	static Activity activityInstance = null;
	static int pauseCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// the last ad's views are dropped before this one's are made
		if (destroyTask != null)
		{
			try
			{
				// Waits for the previous ActivityDestroyTask so that it cannot null webView and
				// contentFrame after setupWebView has made new ones.
				destroyTask.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		// Set before setupWebView, which calls setContentView only when this flag is true.
		activityAlive = true;
		activityInstance = this;
		Intent intent = getIntent();

		// no content, dont start activity!
		if (adHtml == null)
		{
			// ActivityDestroyTask, started from onDestroy after this finish, sees the flag, sets
			// state 2 and reports the failed load to GLAds.
			finishedNoContent = true;
			finish();
		}
		else
		{
			// extract the parameters
			final boolean landscape = intent.getBooleanExtra("landscape", false);
			// AdShownTask sets this extra to match the game's current orientation.
			if (landscape)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}

			// create content frame and web view (does nothing if already
			// created)
			setupWebView();

			// A new ad starts uncompleted, so pausing it sends an abandon event until the page
			// reports completion.
			completionSent = false;

			// AdPreloadThread sets the empty key, and its HTML is loaded directly against the
			// GLAds base URL; any other key loads the cached copy at the URI that Utils builds.
			if (adCacheKey == "")
			{
				webView.loadDataWithBaseURL(GLAds.getGLAdsBaseURL(), adHtml, "text/html", "UTF-8", null);

			}
			else
			{
				// the on-load script runs once the cached page has loaded (AdWebViewClient.onPageFinished)
				pendingLoadScript = onLoadScript;
				String cacheUri = Utils.getCacheUri(Utils.AdType.FullScreen, adCacheKey);
				webView.loadUrl(cacheUri);
			}

			// null these for next time
			adHtml = null;
			// With adHtml null again, a later onCreate that has no fresh preload finishes with no
			// content.
			adCacheKey = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		activityAlive = false;
		activityInstance = null;
		super.onDestroy();
		// The static views are cleared on a separate thread that the next onCreate joins; that
		// thread skips the clearing if a new activity is already alive.
		destroyTask = new ActivityDestroyTask(this);
		destroyTask.start();
	}

	@Override
	protected void onPause()
	{
		++pauseCount;
		// pauseAd acts only while GLAds.fullScreenState is 1.
		pauseAd();
		StandardHIDController.PauseControllerListener();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		resumeAd();
		StandardHIDController.ResumeControllerListener();
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		handleBackAction();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Input that the controller listener consumes is not passed on to the default key
		// handling.
		if (!StandardHIDController.HandleInputEventPressed(event))
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (!StandardHIDController.HandleInputEventReleased(event))
			return super.onKeyUp(keyCode, event);
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if (!StandardHIDController.HandleMotionEvent(event))
			return super.onGenericMotionEvent(event);
		return true;
	}

	/**
	 * Runs the controller event on the parent view's thread; the event is dropped when no parent
	 * view is set.
	 */
	public static void OnControllerEvent(int eventId, double eventTimeStamp)
	{
		if (GLAds.getParentView() != null)
		{
			GLAds.getParentView().post(new ControllerEventTask(eventId, eventTimeStamp));
		}

	}

	/**
	 * Needs a parent view and, for a real ad, adHtml already set; AdShownTask then starts the
	 * activity on the view's thread.
	 */
	static void postAdReady()
	{
		GLAds.getParentView().post(new AdShownTask());
	}

	/**
	 * Invalid JSON leaves the ids and the start time unchanged and sends no event; valid JSON
	 * records the ids, the kind and the start time.
	 */
	static void loadAdConfig(String glAdDataText)
	{
		// load the ad data
		JSONObject oGLAdData = null;

		AdEvent event = new AdEvent();

		try
		{
			oGLAdData = new JSONObject(glAdDataText);
		}
		catch (JSONException e)
		{
			oGLAdData = null;
		}

		if (oGLAdData != null)
		{
			// grab the data out of it
			creativeId = oGLAdData.optInt("creative_id", -1);
			campaignId = oGLAdData.optInt("campaign_id", -1);
			locationId = oGLAdData.optInt("location_id", -1);
			if (oGLAdData.optString("ad", "").equals("video"))
				adKind = 1;
			else
				adKind = 0;

			startTimeMillis = System.currentTimeMillis();
			// Only the first ad shown stamps this date; later ads keep it.
			if (firstShownDate == null)
				firstShownDate = new Date();

			// tracking event: ad-show
			if (creativeId != -1)
			{
				event.eventCategory = 165062;
				event.eventId = 165063;
				event.eventType = AdEventType.SHOWN;
				event.creativeId = creativeId;
				event.campaignId = campaignId;
				event.locationId = locationId;
				event.adFormat = ((adKind == 1) ? 182346 : 182345);
				event.duration = 0;
				event.extraData = "0";
				GLAds.trackEvent(event);
			}
		}
	}

	/**
	 * Does nothing while an ad is showing (state 1) or when there is no parent view; otherwise a
	 * new thread downloads the page and reports back through GLAds.nativeAdPreloaded.
	 */
	static void preloadAdAsync(String urlAddress, String responseType, boolean isAbsolutePath, final String callbackName,
			final String callbackMethodName)
	{
		// return while in state 1 or without a parent view
		if ((GLAds.fullScreenState == 1) || (GLAds.getParentView() == null))
		{
			return;
		}

		// TODO handle responseType value

		(new AdPreloadThread(urlAddress, callbackName, callbackMethodName, isAbsolutePath)).start();

	}

	/**
	 * AdCompletedTask finishes the activity on the parent view's thread.
	 */
	static void postAdDismiss()
	{
		GLAds.getParentView().post(new AdCompletedTask());
	}

	static void trackCompletion()
	{

		// tracking events: ad-complete, view-duration
		if (creativeId != -1)
		{
			AdEvent event = new AdEvent();
			event.eventCategory = 165062;
			event.eventId = 165064;
			event.eventType = AdEventType.COMPLETED;
			event.creativeId = creativeId;
			event.campaignId = campaignId;
			event.locationId = locationId;
			event.adFormat = ((adKind == 1) ? 182346 : 182345);
			event.extraData = "0";
			// Integer division gives whole seconds: if the ad started 30,900 ms earlier, the
			// duration is 30.
			event.duration = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
			GLAds.trackEvent(event);
			// Set only when the event is sent, so with no creative id a later pause still calls
			// trackAbandon, which then sends nothing.
			completionSent = true;
		}
	}

	static void trackClose()
	{
		// tracking events: ad-close, view-duration
		if (creativeId != -1)
		{
			AdEvent event = new AdEvent();
			event.eventCategory = 165062;
			event.eventId = 165065;
			event.eventType = AdEventType.CLOSED;
			event.creativeId = creativeId;
			event.campaignId = campaignId;
			event.locationId = locationId;
			event.adFormat = ((adKind == 1) ? 182346 : 182345);
			event.extraData = "0";
			event.duration = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
			GLAds.trackEvent(event);
		}
	}

	static void trackAbandon()
	{
		// tracking events: ad-abandon, view-duration
		if (creativeId != -1)
		{
			AdEvent event = new AdEvent();
			event.eventCategory = 165062;
			event.eventId = 165064;
			event.eventType = AdEventType.ABANDONED;
			event.creativeId = creativeId;
			event.campaignId = campaignId;
			event.locationId = locationId;
			event.adFormat = ((adKind == 1) ? 182346 : 182345);
			event.extraData = "0";
			event.duration = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
			GLAds.trackEvent(event);
		}
	}

	/**
	 * Returns false only in state 2, which a failed preload or a load with no content sets; states
	 * 0 and 1 both return true.
	 */
	static boolean canShowAd()
	{
		boolean ret = false;
		try
		{
			ret = !(GLAds.fullScreenState == 2);
		}
		catch (Exception e)
		{
		}
		return ret;
	}

	@SuppressLint("NewApi")
	static void pauseAd()
	{
		// A pause before completion counts as an abandon, and every such pause sends another event
		// because completionSent stays false.
		if (GLAds.fullScreenState == 1)
		{
			if (!completionSent)
			{
				trackAbandon();
			}

			// stop playing the video
			if (videoPlaying && videoView != null)
			{
				try
				{
					videoView.suspend();
				}
				catch (Exception e)
				{
				}
			}

			if (webView != null)
			{
				// pass it on to the interface
				GLAds.getParentView().post(new PauseVideoTask());
			}
		}
	}

	@SuppressLint("NewApi")
	static void resumeAd()
	{
		if (GLAds.fullScreenState == 1)
			(new ResumeAdTask()).start();
	}

	/**
	 * While an overlay video plays, back stops it and runs the page's callback; otherwise the
	 * page's onBackPressed() runs if the page registered a handler, and if not the ad is
	 * cancelled.
	 */
	static void handleBackAction()
	{
		if (!videoPlaying)
		{
			if (hasBackHandler && webView != null)
			{
				try
				{
					webView.loadUrl("javascript:onBackPressed()");
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				GLAds.cancelFullScreenAd(false, false);
			}
		}
		else
		{
			GLAdFullScreen.JSInterface.handleBackKey();
		}
	}

	// create web view
	@SuppressLint("NewApi")
	static void setupWebView()
	{
		// Runs once per ad, because webViewReady stays true until ActivityDestroyTask clears it.
		if (!webViewReady)
		{
			Activity myContext;
			if (activityAlive)
			{
				myContext = GLAdFullScreen.activityInstance;
			}
			else
			{
				myContext = (Activity) Utils.getContext();
			}
			// Without a parent view nothing is built and webViewReady stays false.
			if (GLAds.getParentView() != null)
			{
				contentFrame = new FrameLayout(myContext);
				// if video is inside html then paint black, else make it
				// transparent
				if (adHtml.contains("</video>"))
				{
					contentFrame.setBackgroundColor(Color.BLACK);
				}
				else
				{
					contentFrame.setBackgroundColor(0);
				}

				if (activityAlive)
				{
					activityInstance.setContentView(contentFrame);
				}
				else
				{
					// Outside the activity the frame is laid over the game's parent view.
					GLAds.getParentView().addView(contentFrame, FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
				}

				webView = new WebView(myContext);
				webView.setVisibility(View.GONE);
				// make it permanently transparent
				webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setAppCacheEnabled(false);
				// disable pinch zoom
				webView.getSettings().setSupportZoom(false);
				// set character encoding to UTF8
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				// this is to make it render using a default zoom
				webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				webView.setOnTouchListener(new WebViewTouchListener());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					webView.getSettings().setLoadWithOverviewMode(true);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					// allow media playback without a user gesture
					webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
				}

				webView.setWebChromeClient(new AdWebChromeClient());
				webView.setWebViewClient(new AdWebViewClient(AdUrlConfig.FULL_SCREEN));
				// Page scripts reach the JSInterface methods as the Android object; playVideo adds
				// its overlay to contentFrame.
				webView.addJavascriptInterface(new JSInterface(myContext, contentFrame), "Android");

				webLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				contentFrame.addView(webView, webLayoutParams);
				webViewReady = true;
			}
		}
	}

	// STATIC MEMBERS
	static boolean finishedNoContent = false;
	// cleared once loaded
	static String adHtml = null;
	static String adCacheKey = null;
	static String onLoadScript = null;
	static String pendingLoadScript = null;
	static ActivityDestroyTask destroyTask = null;

	static class JSInterface
	{
		Context context;
		ViewGroup container;

		JSInterface(Context c, ViewGroup v)
		{
			context = c;
			container = v;
		}

		/**
		 * Shared by all instances: the page function run when the overlay video stops. Each
		 * playVideo call overwrites it.
		 */
		private static String callbackName = null;

		/**
		 * Removes the overlay and runs the stored callback. Completion and back both call this
		 * method, but only the first call acts, because it clears videoPlaying.
		 */
		public static void handleBackKey()
		{
			if (videoPlaying)
			{
				videoPlaying = false;
				videoView.stopPlayback();
				videoView = null;
				videoLayout.removeAllViews();
				contentFrame.removeView(videoLayout);
				videoLayout = null;
				// for now just always call it
				webView.loadUrl("javascript:" + callbackName + "()");
			}
		}

		// the page plays a video over the ad; the callback is run when it ends or back stops it
		@JavascriptInterface
		public void playVideo(final String url, final String callback)
		{
			callbackName = callback;
			// Calls from the JavaScript bridge do not arrive on the UI thread, so the views are
			// built in a runnable posted to the container.
			container.post(new Runnable()
			{
				public void run()
				{
					videoLayout = new RelativeLayout(context);
					videoLayout.setBackgroundColor(Color.BLACK);
					videoView = new VideoView(context);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					videoLayout.addView(videoView, params);
					container.addView(videoLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						public void onCompletion(MediaPlayer mp)
						{
							handleBackKey();
						}
					});
					videoView.setVideoURI(Uri.parse(url));
					videoView.start();
					// Set only after start, so a back press that comes before this runnable runs
					// still goes to the page or cancels the ad.
					videoPlaying = true;
				}
			});
		}

		// the page handles the back key itself (its onBackPressed())
		@JavascriptInterface
		public void setBackHandler(boolean has)
		{
			// ActivityDestroyTask resets this value for the next ad.
			hasBackHandler = has;
		}

		@JavascriptInterface
		public void adCompleted()
		{
			trackCompletion();
		}

		@JavascriptInterface
		public void close()
		{
			// Sends the close event first, then cancels the ad through GLAds.
			trackClose();
			GLAds.cancelFullScreenAd(false, false);
		}
	}

	// the ad is ready: show it in the game's orientation
	static class AdShownTask implements Runnable
	{
		public void run()
		{
			Context context = GLAds.getParentView().getContext();
			boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// without content the activity finishes at once
			if (adHtml != null)
				GLAds.fullScreenState = 1;
			// The activity starts even without content; its onCreate then finishes at once and the
			// destroy task reports the failure.
			context.startActivity(new Intent(context, GLAdFullScreen.class).putExtra("landscape", landscape));
		}
	}

	// the ad is dismissed
	static class AdCompletedTask implements Runnable
	{
		public void run()
		{
			// activityInstance is null after onDestroy, so a dismiss that arrives after teardown
			// does nothing.
			if (activityInstance != null)
				activityInstance.finish();
		}
	}

	static class PauseVideoTask implements Runnable
	{
		public void run()
		{
			if (webView != null)
				webView.loadUrl("javascript:pauseVideo()");
		}
	}

	static class ResumeAdTask extends Thread
	{
		public void run()
		{
			GLAds.getParentView().post(new Runnable()
			{
				public void run()
				{
					if (videoPlaying && videoView != null)
						videoView.resume();
					if (webView != null)
						webView.loadUrl("javascript:resumeAd()");
				}
			});
		}
	}

	// the activity is gone: drop its views; an ad without content tells the engine it will not display
	static class ActivityDestroyTask extends Thread
	{
		Activity activity;

		ActivityDestroyTask(Activity activity)
		{
			this.activity = activity;
		}

		public void run()
		{
			// An activity created before this thread ran now owns the static views, so they are
			// left as they are.
			if (activityAlive)
				return;
			webViewReady = false;
			webView = null;
			contentFrame = null;
			videoPlaying = false;
			videoView = null;
			videoLayout = null;
			hasBackHandler = false;
			// Only onCreate sets this flag, when it starts with no content.
			if (finishedNoContent)
			{
				finishedNoContent = false;
				GLAds.fullScreenState = 2;
				GLAds.fullScreenAdWillNotDisplayHelper(FullScreenAdWillNotDisplayReason.GLAdsFullScreenAdWillNotDisplayReasonFailedToLoadContent);
			}
		}
	}

	// downloads the ad's page, its url absolute or relative to the ad server, and tells the engine
	static class AdPreloadThread extends Thread
	{
		String url;
		String callbackName;
		String callbackMethodName;

		AdPreloadThread(String url, String callbackName, String callbackMethodName, boolean isAbsolutePath)
		{
			// A relative path is appended to the GLAds base URL.
			this.url = isAbsolutePath ? url : GLAds.getGLAdsBaseURL() + url;
			this.callbackName = callbackName;
			this.callbackMethodName = callbackMethodName;
		}

		public void run()
		{
			String html = null;
			HttpURLConnection connection = null;
			try
			{
				connection = (HttpURLConnection) new URL(url).openConnection();
				// Only a 200 response is read; other codes and any exception leave html null.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1)
						content.write(buffer, 0, read);
					in.close();
					// The text is decoded only after all the bytes are in, so a multi-byte UTF-8
					// character split across two reads still decodes correctly.
					html = content.toString("UTF-8");
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (connection != null)
					connection.disconnect();
			}

			if (html != null)
			{
				adHtml = html;
				// The empty key makes onCreate load this HTML directly rather than from the cache,
				// and state 0 lets canShowAd return true again.
				adCacheKey = "";
				GLAds.fullScreenState = 0;
			}
			else
			{
				GLAds.fullScreenState = 2;
			}
			// GLAds is told of success or failure from this background thread.
			GLAds.nativeAdPreloaded(callbackName, callbackMethodName, html != null);
		}
	}
}
