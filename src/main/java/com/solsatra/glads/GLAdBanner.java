/*
 * Shows an ad banner in a WebView over the game's parent view, and reports display and click
 * events through GLAds.trackEvent. Most public entry points post a Runnable to the parent view, so
 * creating, loading, hiding, moving, pausing and destroying the web view happen on the UI thread.
 * All state is static and shared: the single web view, its layout params, the anchor and offsets,
 * and the current creative, campaign and location ids with their impression time and click flag.
 * handleTrackEvent and sendClickEvent both read that impression time to compute how many seconds a
 * creative has been on screen.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi"})
class GLAdBanner
{
  private static int offsetX = 0;
  private static int offsetY = 0;
  // Read by layoutBanner on every layout; setPositionAndAnchor is the only code that changes the
  // anchor and the two offsets.
  private static int anchor = 3;
  static WebView bannerWebView = null;
  static ViewGroup.LayoutParams layoutParams = null;
  static boolean bannerCreated = false;
  // Milliseconds since the epoch at which the current creative was tracked; durations are measured
  // from it in whole seconds.
  static long impressionTime = 0L;
  // A value of -1 means no creative has been tracked yet, so handleTrackEvent reports no earlier
  // display duration.
  public static int creativeId = -1;
  public static int campaignId = -1;
  public static int locationId = -1;
  // Set by sendClickEvent and cleared when a new creative is tracked; while it is true, that
  // creative's display duration is not reported.
  static boolean clicked = false;
  public static String bannerId;
  public static String bannerUrl;
  public static String bannerTag;
  public static Date firstTrackDate;
  public static Date startDate;
  public static Date pauseDate;

  public static void OnControllerEvent(int type, double value)
  {
    // Nothing is posted while the parent view is null.
    if (GLAds.getParentView() != null)
      GLAds.getParentView().post(new ControllerEventTask(type, value));
  }

  private static int dpToPx(int dp, float density)
  {
    // Truncates toward zero, e.g. 320 dp at density 1.5 gives 480 px, and 50 dp at 1.5 gives 75
    // px.
    return (int)(dp * density);
  }

  public static void destroyBanner()
  {
    GLAds.getParentView().post(new DestroyTask());
  }

  @SuppressLint({"NewApi"})
static void createWebView()
  {
    // bannerCreated keeps a second web view from being added; only DestroyTask resets it.
    if ((!bannerCreated) && (GLAds.getParentView() != null))
    {
      bannerWebView = new WebView(Utils.getContext());
      // Starts GONE, and ShowTask only loads a URL, so loading by itself does not make the banner
      // visible.
      bannerWebView.setVisibility(View.GONE);
      // Alpha 1 of 255 makes the background white but almost fully transparent.
      bannerWebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
      bannerWebView.setVerticalScrollBarEnabled(false);
      bannerWebView.setHorizontalScrollBarEnabled(false);
      bannerWebView.getSettings().setJavaScriptEnabled(true);
      bannerWebView.getSettings().setAppCacheEnabled(false);
      bannerWebView.getSettings().setSupportZoom(false);
      bannerWebView.getSettings().setDefaultTextEncodingName("UTF-8");
      bannerWebView.getSettings().setUseWideViewPort(false);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        bannerWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      bannerWebView.setOnTouchListener(new TouchListener());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        bannerWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
      bannerWebView.setWebViewClient(new AdWebViewClient(AdUrlConfig.BANNER));
      // Must run before addView, which uses the layoutParams that layoutBanner fills in.
      layoutBanner();
      GLAds.getParentView().addView(bannerWebView, layoutParams);
      bannerCreated = true;
    }
  }

  @SuppressWarnings("deprecation")
private static void layoutBanner()
  {
    WindowManager windowManager = (WindowManager)Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    float density = metrics.density;
    int w;
    int h;
    if (GLAds.useLargeBanner())
    {
      // 728x90 banner scaled to 90% of the shorter screen side
      int minSide = Math.min(display.getWidth(), display.getHeight());
      // E.g. a 1080x1920 display gives minSide 1080, w 972, and h = 90 * 972 / 728 = 120 after
      // integer division.
      w = (int)(0.9F * minSide);
      h = 90 * w / 728;
    }
    else
    {
      w = dpToPx(320, density);
      h = dpToPx(50, density);
    }
    // posX and posY are absolute pixel positions, used only for FrameLayout and AbsoluteLayout
    // parents; a RelativeLayout parent gets rules and margins instead.
    int posX = 0;
    int posY = 0;
    // RelativeLayout alignment rules for the anchor: 0-2 top left/right/center, 3-5 bottom center/left/right
    int[] rules = { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM };
    // An anchor outside 0 to 5 leaves position 0,0 and the default bottom-centre rules.
    switch (anchor)
    {
    case 0:
      posX = offsetX;
      posY = offsetY;
      rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
      rules[1] = RelativeLayout.ALIGN_PARENT_LEFT;
      break;
    case 1:
      // E.g. display width 1080, w 480 and offsetX 0 give posX 600.
      posX = display.getWidth() - w + offsetX;
      posY = offsetY;
      rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
      rules[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
      break;
    case 2:
      // E.g. (1080 - 480) / 2 = 300 centres a 480 px banner.
      posX = (display.getWidth() - w) / 2 + offsetX;
      posY = offsetY;
      rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
      rules[1] = RelativeLayout.CENTER_HORIZONTAL;
      break;
    case 3:
      posX = (display.getWidth() - w) / 2 + offsetX;
      // E.g. display height 1920 and h 75 give posY 1845.
      posY = display.getHeight() - h + offsetY;
      rules[0] = RelativeLayout.CENTER_HORIZONTAL;
      rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
      break;
    case 4:
      posX = offsetX;
      posY = display.getHeight() - h + offsetY;
      rules[0] = RelativeLayout.ALIGN_PARENT_LEFT;
      rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
      break;
    case 5:
      posX = display.getWidth() - w + offsetX;
      posY = display.getHeight() - h + offsetY;
      rules[0] = RelativeLayout.ALIGN_PARENT_RIGHT;
      rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
    }
    // Offsets become margins by sign: offsetX 20 sets a left margin of 20, while offsetX -20 sets
    // a right margin of 20 and a left margin of 0. If the parent is none of these three types,
    // layoutParams keeps its previous value.
    if ((GLAds.getParentView() instanceof RelativeLayout))
    {
      layoutParams = new RelativeLayout.LayoutParams(w, h);
      ((RelativeLayout.LayoutParams)layoutParams).addRule(rules[0]);
      ((RelativeLayout.LayoutParams)layoutParams).addRule(rules[1]);
      ((RelativeLayout.LayoutParams)layoutParams).setMargins(offsetX >= 0 ? offsetX : 0, offsetY >= 0 ? offsetY : 0, offsetX < 0 ? -offsetX : 0, offsetY < 0 ? -offsetY : 0);
    }
    else if ((GLAds.getParentView() instanceof FrameLayout))
    {
      layoutParams = new FrameLayout.LayoutParams(w, h);
      ((FrameLayout.LayoutParams)layoutParams).setMargins(posX, posY, 0, 0);
    }
    else if ((GLAds.getParentView() instanceof AbsoluteLayout))
    {
      layoutParams = new AbsoluteLayout.LayoutParams(w, h, posX, posY);
    }
  }

  public static void handleTrackEvent(String event)
  {
    AdEvent adEvent = new AdEvent();
    JSONObject json = null;
    try
    {
      // Malformed JSON is dropped: nothing is tracked, and the stored ids and impression time stay
      // as they were.
      json = new JSONObject(event);
    }
    catch (JSONException ignored)
    {
    }
    if (json != null)
    {
      // Records only the first valid track event.
      if (firstTrackDate == null)
        firstTrackDate = new Date();
      // the previous creative was shown without a click: report how long it stayed
      if ((!clicked) && (creativeId > -1))
      {
        adEvent.eventCategory = 165062;
        adEvent.eventId = 165065;
        adEvent.eventType = AdEventType.DISPLAY;
        adEvent.creativeId = creativeId;
        adEvent.campaignId = campaignId;
        adEvent.locationId = locationId;
        adEvent.adFormat = 182344;
        adEvent.extraData = "0";
        // Whole seconds, truncated, e.g. 12700 ms gives 12.
        adEvent.duration = (int)((System.currentTimeMillis() - impressionTime) / 1000L);
        clicked = false;
        GLAds.trackEvent(adEvent);
      }
      // Missing keys give -1, so the next event reports no display duration for this creative.
      creativeId = json.optInt("creative_id", -1);
      campaignId = json.optInt("campaign_id", -1);
      locationId = json.optInt("location_id", -1);
      // Starts the timing used by the next duration report and by sendClickEvent.
      impressionTime = System.currentTimeMillis();
      clicked = false;
      adEvent.eventCategory = 165062;
      adEvent.eventId = 165063;
      adEvent.eventType = AdEventType.DISPLAY;
      adEvent.creativeId = creativeId;
      adEvent.campaignId = campaignId;
      adEvent.locationId = locationId;
      adEvent.adFormat = 182344;
      adEvent.extraData = "";
      adEvent.duration = 0;
      GLAds.trackEvent(adEvent);
    }
  }

  public static void hideBanner()
  {
    GLAds.getParentView().post(new HideTask());
  }

  public static boolean isBannerVisible()
  {
    boolean visible = false;
    try
    {
      // If the web view is null, the thrown exception is caught, and the result is false.
      visible = bannerWebView.getVisibility() == View.VISIBLE;
    }
    catch (Exception ignored)
    {
    }
    return visible;
  }

  public static void pause()
  {
    // Before the web view is created, pause and resume post nothing.
    if (bannerCreated)
      GLAds.getParentView().post(new PauseTask());
  }

  public static void resume()
  {
    if (bannerCreated)
      GLAds.getParentView().post(new ResumeTask());
  }

  public static void sendClickEvent()
  {
    AdEvent adEvent = new AdEvent();
    adEvent.eventCategory = 165062;
    adEvent.eventId = 165064;
    adEvent.eventType = AdEventType.CLICK;
    adEvent.creativeId = creativeId;
    adEvent.campaignId = campaignId;
    adEvent.locationId = locationId;
    adEvent.adFormat = 182344;
    adEvent.extraData = "0";
    // Seconds since the current creative was tracked, truncated as in handleTrackEvent.
    adEvent.duration = (int)((System.currentTimeMillis() - impressionTime) / 1000L);
    GLAds.trackEvent(adEvent);
    // Keeps the next handleTrackEvent from also reporting this creative's display duration.
    clicked = true;
  }

  public static void setPositionAndAnchor(int x, int y, int anchorType)
  {
    offsetX = x;
    offsetY = y;
    anchor = anchorType;
    // Computes layoutParams at once on the caller's thread; PositionTask reads the static field
    // later, so it applies whichever params are current when it runs.
    layoutBanner();
    GLAds.getParentView().post(new PositionTask());
  }

  public static void show(String id, String argumentId, String url, String tag)
  {
    // Nothing is posted while GLAds.state is 1 or the parent view is null.
    if ((GLAds.state != 1) && (GLAds.getParentView() != null))
      GLAds.getParentView().post(new ShowTask(url, id, tag));
  }

  static class ShowTask implements Runnable
  {
    private String url;
    private String id;
    private String tag;

    ShowTask(String url, String id, String tag)
    {
      this.url = url;
      this.id = id;
      this.tag = tag;
    }

    public void run()
    {
      // Does nothing if the web view already exists, so a repeat show reuses it and only loads the
      // new URL.
      createWebView();
      bannerId = id;
      bannerUrl = url;
      bannerTag = tag;
      // shown by the web view client once loaded
      bannerWebView.loadUrl(url);
    }
  }

  static class HideTask implements Runnable
  {
    public void run()
    {
      if (bannerWebView != null)
        bannerWebView.setVisibility(View.GONE);
      // Resetting state to 0 lets show post again.
      GLAds.state = 0;
    }
  }

  static class DestroyTask implements Runnable
  {
    public void run()
    {
      // Removing, destroying and clearing the view, then resetting the flag, makes the next
      // createWebView build a new one.
      if (bannerCreated)
      {
        GLAds.getParentView().removeView(bannerWebView);
        bannerWebView.destroy();
        bannerWebView = null;
        bannerCreated = false;
      }
      GLAds.state = 0;
    }
  }

  static class PauseTask implements Runnable
  {
    public void run()
    {
      if (bannerWebView != null)
        bannerWebView.onPause();
    }
  }

  static class ResumeTask implements Runnable
  {
    public void run()
    {
      if (bannerWebView != null)
        bannerWebView.onResume();
    }
  }

  static class PositionTask implements Runnable
  {
    public void run()
    {
      // Before the web view exists there is nothing to move; createWebView computes the params
      // again when it adds the view.
      if (bannerWebView != null)
        bannerWebView.setLayoutParams(layoutParams);
    }
  }

  // a tap on the banner is its click
  static class TouchListener implements View.OnTouchListener
  {
    public boolean onTouch(View v, MotionEvent event)
    {
      // Each finger lift sends one click event; returning false leaves the touch to the web view's
      // own handling as well.
      if (event.getAction() == MotionEvent.ACTION_UP)
        sendClickEvent();
      return false;
    }
  }
}
