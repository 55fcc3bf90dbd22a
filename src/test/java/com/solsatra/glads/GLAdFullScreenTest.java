/*
 * Tests the full-screen ad flow. The ad HTML is preloaded from a local server through
 * glads.base.url, a config is loaded, and postAdReady starts GLAdFullScreen, which the test builds
 * from the started intent. The page reaches the activity through the "Android" JavaScript
 * interface: back handling, video playback, completion and close. Gamepad keys are forwarded to
 * the page as javascript: URLs. Tracking and display callbacks are checked in Engine.s_calls; a
 * failed preload leads to a finished activity and a will-not-display callback.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftGOHM.GameActivity;
import com.solsatra.android.ANMP.GloftGOHM.GLUtils.controller.StandardHIDController;

import engine.Engine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.LocalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLAdFullScreenTest
{
  GameActivity game;

  @Before
  public void start()
  {
    Engine.s_calls.clear();
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
  }

  /**
   * Only f1.html is answered, so status is the result the preload callback must report (true only
   * for 200). Returns the controller of the started ad activity with s_calls cleared.
   */
  ActivityController<GLAdFullScreen> preloadAndShow(String path, int status) throws Exception
  {
    Engine.s_calls.clear();
    // The server is closed once the preload ends; everything after that uses the preloaded copy.
    try (LocalServer server = new LocalServer())
    {
      server.answer("/ads/f1.html", 200, "<p>ad</p>");
      System.setProperty("glads.base.url", server.url("/ads/"));
      GLAdFullScreen.preloadAdAsync(path, "text", false, "ads", "onLoaded");
      assertEquals("nativeAdPreloaded(ads, onLoaded, " + (status == 200) + ")", Engine.waitFor("nativeAdPreloaded", 5000));
    }
    GLAdFullScreen.loadAdConfig("{creative_id:1, campaign_id:2, location_id:3, ad:'video'}");
    // The config with ad 'video' yields this impression event and an intent whose "landscape"
    // extra is false.
    assertEquals("nativeTrackEvent(165062, 165063, 0, 1, 2, 3, 182346, 0, 0)", Engine.waitFor("nativeTrackEvent", 0));
    GLAdFullScreen.postAdReady();
    shadowOf(game.getMainLooper()).idle();
    Intent intent = shadowOf(game).getNextStartedActivity();
    // The default of true means a missing extra would fail this check.
    assertFalse(intent.getBooleanExtra("landscape", true));
    Engine.s_calls.clear();
    return Robolectric.buildActivity(GLAdFullScreen.class, intent).setup();
  }

  @Test
  public void adShowsTakesThePageAndGamepadAndCloses() throws Exception
  {
    GLAdFullScreen ad = preloadAndShow("f1.html", 200).get();
    // Since "landscape" was false, the activity asks for sensor portrait.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ad.getRequestedOrientation());
    WebView view = GLAdFullScreen.webView;
    // The preloaded HTML is passed to loadDataWithBaseURL rather than loaded by URL.
    assertEquals("<p>ad</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    shadowOf(view).getWebViewClient().onPageFinished(view, "");
    assertEquals("[nativeFullScreenAdWillDisplayCallback()]", Engine.s_calls.toString());

    GLAdFullScreen.JSInterface page = (GLAdFullScreen.JSInterface) shadowOf(view).getJavascriptInterface("Android");
    // With the back handler on, back calls the page's onBackPressed instead of closing the
    // activity.
    page.setBackHandler(true);
    ad.onBackPressed();
    assertEquals("javascript:onBackPressed()", shadowOf(view).getLastLoadedUrl());
    // While a video plays, back calls the video's completion function, here videoDone.
    page.playVideo("file:///v.mp4", "videoDone");
    shadowOf(game.getMainLooper()).idle();
    ad.onBackPressed();
    assertEquals("javascript:videoDone()", shadowOf(view).getLastLoadedUrl());

    // KEYCODE_BUTTON_A is 96; the key is consumed and, after the looper idles, reaches the page as
    // onControllerEvent(96,0.0).
    assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
    shadowOf(game.getMainLooper()).idle();
    assertEquals("javascript:onControllerEvent(96,0.0)", shadowOf(view).getLastLoadedUrl());
    // Volume keys are not taken by the controller handler.
    assertFalse(StandardHIDController.HandleInputEventPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

    Engine.s_calls.clear();
    // Completing and closing records two tracking events and a hide callback with false, then the
    // activity finishes.
    page.adCompleted();
    page.close();
    shadowOf(game.getMainLooper()).idle();
    assertEquals("[nativeTrackEvent(165062, 165064, 1, 1, 2, 3, 182346, 0, 0), "
        + "nativeTrackEvent(165062, 165065, 2, 1, 2, 3, 182346, 0, 0), nativeFullScreenAdWillHideCallback(false)]",
        Engine.s_calls.toString());
    assertTrue(ad.isFinishing());
  }

  @Test
  public void cachedAdRunsItsScriptOnceLoaded()
  {
    // Setting these statics makes the activity load the cache URI for key "k" instead of the HTML.
    // After onPageFinished it runs onLoadScript as a javascript: URL.
    GLAdFullScreen.adHtml = "<p>ad</p>";
    GLAdFullScreen.adCacheKey = "k";
    GLAdFullScreen.onLoadScript = "start()";
    ActivityController<GLAdFullScreen> ad = Robolectric.buildActivity(GLAdFullScreen.class).setup();
    WebView view = GLAdFullScreen.webView;
    String page = Utils.getCacheUri(Utils.AdType.FullScreen, "k");
    assertEquals(page, shadowOf(view).getLastLoadedUrl());
    shadowOf(view).getWebViewClient().onPageFinished(view, page);
    assertEquals("javascript:start()", shadowOf(view).getLastLoadedUrl());
    ad.destroy();
  }

  @Test
  public void failedPreloadPauseAndNoContent() throws Exception
  {
    ActivityController<GLAdFullScreen> ad = preloadAndShow("f1.html", 200);
    // Pausing a shown ad records one tracking event.
    ad.pause();
    assertEquals("[nativeTrackEvent(165062, 165064, 3, 1, 2, 3, 182346, 0, 0)]", Engine.s_calls.toString());
    // The ad is cancelled and the activity destroyed, so the second preload starts without this
    // one.
    GLAds.cancelFullScreenAd(true, true);
    ad.destroy();

    // the preload fails: the activity has no content, finishes at once and the engine hears the ad will not display
    ad = preloadAndShow("missing.html", 404);
    // After a 404 preload, canShowAd is false.
    assertFalse(GLAdFullScreen.canShowAd());
    assertTrue(ad.get().isFinishing());
    ad.destroy();
    // The callback comes after destroy and is the only one, since the helper cleared s_calls.
    assertEquals("nativeFullScreenAdWillNotDisplay(0)", Engine.waitFor("nativeFullScreenAdWillNotDisplay", 5000));
    assertEquals(1, Engine.s_calls.size());
  }
}
