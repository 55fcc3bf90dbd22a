/*
 * Drives GLAdBanner's static banner through its life on a game activity held by an
 * ActivityController, so tests can pause and resume it. Banner work is posted to the main looper,
 * so each step idles the looper before anything is checked. Other tests cover the layout params
 * built for each kind of parent view and the tracking events that handleTrackEvent sends. After
 * each test the banner is destroyed and the looper idled, so the next test starts without a
 * banner.
 */
package com.solsatra.glads;

import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.*;

import com.solsatra.android.ANMP.GloftGOHM.*;

import engine.Engine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLAdBannerTest
{
  ActivityController<GameActivity> game;

  @Before
  public void start()
  {
    Engine.s_calls.clear();
    game = Robolectric.buildActivity(GameActivity.class).setup();
  }

  @After
  public void destroy()
  {
    GLAdBanner.destroyBanner();
    // Idling runs the posted destroy now, so the static banner is gone before the next test.
    shadowOf(game.get().getMainLooper()).idle();
  }

  @Test
  public void bannerShowsClicksPausesAndGoes()
  {
    GLAdBanner.show("b1", "a", "https://glads.example/b1", "t");
    shadowOf(game.get().getMainLooper()).idle();
    WebView view = GLAdBanner.bannerWebView;
    assertSame(GLAds.getParentView(), view.getParent());
    assertEquals("https://glads.example/b1", shadowOf(view).getLastLoadedUrl());
    // The banner stays hidden until its page reports onPageFinished.
    assertFalse(GLAdBanner.isBannerVisible());
    shadowOf(view).getWebViewClient().onPageFinished(view, "https://glads.example/b1");
    assertTrue(GLAdBanner.isBannerVisible());

    // An ACTION_UP touch at (5, 5) sends a tracking event; only its leading arguments are checked.
    shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    assertTrue(Engine.s_calls.get(0).startsWith("nativeTrackEvent(165062, 165064, 5, "));
    // Link loads are intercepted (true is returned) and opened in a started activity with the URL
    // in its "url" extra.
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.example/"));
    assertEquals("https://shop.example/", shadowOf(game.get()).getNextStartedActivity().getStringExtra("url"));

    // Pausing and resuming the activity is passed on to the banner's WebView.
    game.pause();
    shadowOf(game.get().getMainLooper()).idle();
    assertTrue(shadowOf(view).wasOnPauseCalled());
    game.resume();
    shadowOf(game.get().getMainLooper()).idle();
    assertTrue(shadowOf(view).wasOnResumeCalled());

    GLAdBanner.hideBanner();
    shadowOf(game.get().getMainLooper()).idle();
    assertFalse(GLAdBanner.isBannerVisible());
    GLAdBanner.destroyBanner();
    shadowOf(game.get().getMainLooper()).idle();
    assertNull(view.getParent());
  }

  @Test
  public void anchorsForEachParentKind()
  {
    GLAds.setParentView(new RelativeLayout(game.get()));
    // With a RelativeLayout parent and anchor 1, the banner aligns to the parent's top and right.
    // x 10 becomes a left margin of 10 and y -5 a bottom margin of 5, at 320 by 50.
    GLAdBanner.setPositionAndAnchor(10, -5, 1);
    RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) GLAdBanner.layoutParams;
    assertEquals(RelativeLayout.TRUE, relative.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    assertEquals(RelativeLayout.TRUE, relative.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    assertEquals("10 0 0 5 320 50", relative.leftMargin + " " + relative.topMargin + " " + relative.rightMargin + " "
        + relative.bottomMargin + " " + relative.width + " " + relative.height);

    GLAds.setParentView(new FrameLayout(game.get()));
    // With a FrameLayout parent and anchor 5, the margins come out as left -10 and top 415.
    GLAdBanner.setPositionAndAnchor(-10, -5, 5);
    FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) GLAdBanner.layoutParams;
    assertEquals("-10 415", frame.leftMargin + " " + frame.topMargin);

    GLAds.setParentView(new AbsoluteLayout(game.get()));
    // With an AbsoluteLayout parent and anchor 0, x and y are used as given.
    GLAdBanner.setPositionAndAnchor(4, 7, 0);
    AbsoluteLayout.LayoutParams absolute = (AbsoluteLayout.LayoutParams) GLAdBanner.layoutParams;
    assertEquals("4 7", absolute.x + " " + absolute.y);
  }

  @Test
  public void displayTimeOnlyForAnUnclickedCreative()
  {
    GLAdBanner.handleTrackEvent("{creative_id:1, campaign_id:2, location_id:3}");
    // Moving the first impression 5000 ms back makes the next event report a display time of 5 for
    // creative 1. That event comes first, followed by the impression for creative 4.
    GLAdBanner.impressionTime -= 5000;
    Engine.s_calls.clear();
    GLAdBanner.handleTrackEvent("{creative_id:4, campaign_id:5, location_id:6}");
    assertEquals("[nativeTrackEvent(165062, 165065, 4, 1, 2, 3, 182344, 0, 5), "
        + "nativeTrackEvent(165062, 165063, 4, 4, 5, 6, 182344, , 0)]", Engine.s_calls.toString());

    // After a click, the next event sends no display-time event for creative 4, only the
    // impression for creative 7; its missing campaign and location ids become -1. "not json" sends
    // nothing.
    GLAdBanner.sendClickEvent();
    Engine.s_calls.clear();
    GLAdBanner.handleTrackEvent("{creative_id:7}");
    GLAdBanner.handleTrackEvent("not json");
    assertEquals("[nativeTrackEvent(165062, 165063, 4, 7, -1, -1, 182344, , 0)]", Engine.s_calls.toString());
  }
}
