/*
 * Tests MRAID banner and full-screen ads on a game activity. The page's commands are sent through
 * the "mraidBridge" JavaScript interface, as the WebView would deliver them, and the main looper
 * is then idled so the posted work runs. Tests check attachment to GLAds' parent view, GLAds.state
 * and fullScreenState, expand and collapse, requested orientation, tracking events and engine
 * callbacks. After each test the banner is destroyed, any full-screen ad is closed and the looper
 * idled, so the next test starts with neither.
 */
package com.solsatra.glads;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsatra.android.ANMP.GloftGOHM.*;
import com.solsatra.glads.mraid.MRAIDView;

import engine.Engine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MRAIDTest
{
  ActivityController<GameActivity> game;

  @Before
  public void start()
  {
    Engine.s_calls.clear();
    game = Robolectric.buildActivity(GameActivity.class).setup();
  }

  @After
  public void end()
  {
    MRAIDBanner.destroyBanner();
    MRAIDFullScreen.closeFullScreenAd();
    idle();
  }

  static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  // what the page's mraid object hands the bridge, as the WebView delivers it
  static MRAIDView.Bridge bridge(MRAIDView view)
  {
    return (MRAIDView.Bridge) shadowOf(view).getJavascriptInterface("mraidBridge");
  }

  /**
   * Idling after the call makes the work the bridge posts visible to the next assertion.
   */
  static void page(MRAIDView view, String command, String argument)
  {
    bridge(view).call(command, argument);
    idle();
  }

  static MRAIDView showBanner()
  {
    MRAIDBanner.show("<script src=\"mraid.js\"></script>ad", "https://ads.example/", "p", "a");
    idle();
    MRAIDView view = MRAIDBanner.bannerView;
    // Sent before onPageFinished, so the later tracking events carry ad 11, campaign 22 and
    // publisher 33.
    page(view, "setAdProperties", "{trackingEnabled:true,adId:11,campaignId:22,publisherId:33}");
    shadowOf(view).getWebViewClient().onPageFinished(view, "https://ads.example/");
    return view;
  }

  @Test
  public void bannerExpandsClosesOpensAndHearsTheController()
  {
    MRAIDView view = showBanner();
    assertSame(GLAds.getParentView(), view.getParent());
    assertEquals("https://ads.example/", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
    assertTrue(MRAIDBanner.isBannerVisible());
    // GLAds.state is 1 while a banner shows and 0 after hideBanner.
    assertEquals(1, GLAds.state);
    // The ready event reaches the page as evaluated JavaScript.
    assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("'ready'"));
    assertTrue(bridge(view).supports("sms"));
    assertFalse(bridge(view).supports("vpaid"));

    // Expanding makes the view match its parent's width and records an "expanded" event before the
    // display callback.
    page(view, "expand", "");
    assertTrue(MRAIDBanner.isExpanded());
    assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
    assertEquals("[nativeTrackEvent(165062, 165064, 9, 11, 22, 33, 182344, expanded, 0), nativeFullScreenAdWillDisplayCallback()]",
        Engine.s_calls.toString());
    Engine.s_calls.clear();
    // Back collapses the banner, restores the MRAIDBanner.layoutParams object itself, and records
    // "closed" before a hide callback with false.
    MRAIDBanner.handleBackKey();
    assertFalse(MRAIDBanner.isExpanded());
    assertSame(MRAIDBanner.layoutParams, view.getLayoutParams());
    assertEquals("[nativeTrackEvent(165062, 165064, 9, 11, 22, 33, 182344, closed, 0), nativeFullScreenAdWillHideCallback(false)]",
        Engine.s_calls.toString());

    page(view, "open", "https://shop.example/");
    assertEquals("https://shop.example/", shadowOf(game.get()).getNextStartedActivity().getStringExtra("url"));
    // Controller input is passed to the page as a fireEvent call, guarded by a window.mraid check.
    MRAIDBanner.OnControllerEvent(3, 1.5);
    idle();
    assertEquals("if(window.mraid)mraid.fireEvent('controllerEvent',3,1.5);", shadowOf(view).getLastEvaluatedJavascript());

    // a banner closed while collapsed goes and is not shown again
    page(view, "close", "");
    assertFalse(MRAIDBanner.isBannerVisible());
    // The resume that follows does not attach the closed banner again.
    game.pause().resume();
    idle();
    assertNull(view.getParent());
  }

  @Test
  public void bannerPausesResumesMovesHidesAndGoes()
  {
    MRAIDView view = showBanner();
    // Pausing takes the view off its parent and pauses it; resuming puts it back and resumes it.
    game.pause();
    assertNull(view.getParent());
    assertTrue(shadowOf(view).wasOnPauseCalled());
    game.resume();
    assertSame(GLAds.getParentView(), view.getParent());
    assertTrue(shadowOf(view).wasOnResumeCalled());

    // With anchor 0, x 5 becomes a left margin of 5.
    MRAIDBanner.setPositionAndAnchor(5, 6, 0);
    idle();
    assertEquals(5, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
    MRAIDBanner.hideBanner();
    idle();
    assertFalse(MRAIDBanner.isBannerVisible());
    assertEquals(0, GLAds.state);
    MRAIDBanner.destroyBanner();
    assertNull(view.getParent());
  }

  @Test
  public void destroyedBannerLetsTheNextOneShow()
  {
    page(showBanner(), "expand", "");
    // The banner is destroyed while expanded; after pause and resume bannerView is null and a new
    // banner attaches normally.
    MRAIDBanner.destroyBanner();
    game.pause().resume();
    idle();
    assertNull(MRAIDBanner.bannerView);
    assertSame(GLAds.getParentView(), showBanner().getParent());
  }

  @Test
  public void bannerAskedForBeforeTheGameViewIsShownOnResume()
  {
    MRAIDBanner.bannerView = null; // as at a fresh start
    ViewGroup parent = GLAds.getParentView();
    // With no parent view, show cannot attach the banner; it is attached on the next resume, once
    // the parent is back.
    GLAds.setParentView(null);
    MRAIDBanner.show("ad", "https://ads.example/", "p", "a");
    GLAds.setParentView(parent);
    game.pause().resume();
    idle();
    assertSame(parent, MRAIDBanner.bannerView.getParent());
  }

  static MRAIDView showFullScreen()
  {
    MRAIDFullScreen.show("https://ads.example/full", null, true, "l", "p");
    idle();
    return MRAIDFullScreen.controller.getView();
  }

  @Test
  public void fullScreenShowsInItsOrientationPausesAndCloses()
  {
    MRAIDView view = showFullScreen();
    assertEquals("https://ads.example/full", shadowOf(view).getLastLoadedUrl());
    page(view, "setOrientationProperties", "{forceOrientation:'landscape'}");
    page(view, "setAdProperties", "{trackingEnabled:true,adId:1,campaignId:2,publisherId:3}");
    // The full-screen view is only attached once its page finishes. Then fullScreenState is 1 and
    // the display callback fires.
    assertNull(view.getParent());
    shadowOf(view).getWebViewClient().onPageFinished(view, "https://ads.example/full");
    assertSame(GLAds.getParentView(), view.getParent());
    assertEquals(1, GLAds.fullScreenState);
    assertTrue(MRAIDFullScreen.isInFullScreenAd());
    assertEquals("[nativeFullScreenAdWillDisplayCallback()]", Engine.s_calls.toString());
    // "landscape" gives sensor landscape and "portrait" gives sensor portrait. An unknown value
    // with allowOrientationChange false gives LOCKED.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.get().getRequestedOrientation());
    page(view, "setOrientationProperties", "{forceOrientation:'portrait'}");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.get().getRequestedOrientation());
    page(view, "setOrientationProperties", "{forceOrientation:'sideways',allowOrientationChange:false}");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, game.get().getRequestedOrientation());

    // A second show while one is up keeps the current view.
    MRAIDFullScreen.show("https://ads.example/other", null, true, "l", "p");
    idle();
    assertSame(view, MRAIDFullScreen.controller.getView());
    game.pause();
    assertTrue(shadowOf(view).wasOnPauseCalled());
    game.resume();
    assertTrue(shadowOf(view).wasOnResumeCalled());

    // back closes it as the page's close does: the ad is cancelled
    Engine.s_calls.clear();
    // Closing by back detaches the view, sets fullScreenState to 2 and returns the orientation to
    // unspecified.
    MRAIDFullScreen.handleBackKey();
    assertNull(view.getParent());
    assertEquals(2, GLAds.fullScreenState);
    assertFalse(MRAIDFullScreen.isInFullScreenAd());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, game.get().getRequestedOrientation());
    assertEquals("[nativeFullScreenAdWillHideCallback(false)]", Engine.s_calls.toString());

    view = showFullScreen();
    page(view, "setAdProperties", "{trackingEnabled:true,adId:1,campaignId:2,publisherId:3}");
    shadowOf(view).getWebViewClient().onPageFinished(view, "https://ads.example/full");
    Engine.s_calls.clear();
    // Closing a displayed full-screen ad from code records this tracking event first.
    MRAIDFullScreen.closeFullScreenAd();
    assertEquals("nativeTrackEvent(165062, 165064, 10, 1, 2, 3, 182345, 0, 0)", Engine.s_calls.get(0));
    assertNull(view.getParent());
  }

  @Test
  public void fullScreenLoadErrorIsNotDisplayed()
  {
    MRAIDView view = showFullScreen();
    // A load error before onPageFinished keeps the ad from being attached and sets fullScreenState
    // to 2. The only callback is will-not-display.
    shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://ads.example/full");
    shadowOf(view).getWebViewClient().onPageFinished(view, "https://ads.example/full");
    assertEquals(2, GLAds.fullScreenState);
    assertNull(view.getParent());
    assertEquals("[nativeFullScreenAdWillNotDisplay(0)]", Engine.s_calls.toString());
  }
}
