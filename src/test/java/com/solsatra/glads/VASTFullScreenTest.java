/*
 * Robolectric tests of the VAST full-screen ad. VASTFullScreen.launch parses the XML and starts
 * VASTActivity on the media URL, the player pings tracking URLs on a LocalServer, and each engine
 * callback is recorded in Engine.s_calls. The tests drive the player by hand, firing the
 * VideoView's stored listeners and advancing the main looper's clock. Each test compares the whole
 * call list as one string, so an extra, missing or reordered call fails it.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftGOHM.GameActivity;
import com.solsatra.glads.vast.VASTActivity;
import com.solsatra.glads.vast.util.Assets;
import com.solsatra.glads.vast.util.HttpTools;

import engine.Engine;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.LocalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VASTFullScreenTest
{
  GameActivity game;
  LocalServer server;

  @Before
  public void start() throws Exception
  {
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
    // The showing ad lives in the static VASTFullScreen.instance, which outlives a test; ending it
    // here stops a leftover ad from making the next launch start nothing.
    GLAds.cancelFullScreenAd(true, true);
    server = new LocalServer();
    // The call list is static as well, so it is emptied before each test's exact comparisons.
    Engine.s_calls.clear();
  }

  @After
  public void stop()
  {
    server.close();
  }

  String vast(String media)
  {
    // The start URL sits in CDATA and the close URL in plain text, so both forms get parsed; the
    // ClickThrough keeps padding spaces, which the click check expects trimmed.
    return "<VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear><TrackingEvents>"
        + "<Tracking event=\"start\"><![CDATA[" + server.url("/start") + "]]></Tracking>"
        + "<Tracking event=\"close\">" + server.url("/close") + "</Tracking></TrackingEvents>"
        + "<VideoClicks><ClickThrough> https://shop.example/c </ClickThrough></VideoClicks>"
        + "<MediaFiles>" + media + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
  }

  void launch(String vast, boolean reward)
  {
    // The 1, 2 and 3 come back as creativeId, campaignId and locationId in every recorded
    // nativeTrackEvent, and "gold" as the profile in nativeCheckProfileForReward.
    VASTFullScreen.launch(vast, 1, 2, 3, reward, "gold");
    idle(0);
  }

  void idle(int seconds)
  {
    // Moves the main looper's clock forward and runs each task that falls due; 0 runs only the
    // tasks already due.
    shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  String ad()
  {
    // Newlines and CDATA surround the media URL, yet play expects the bare URL as the intent's
    // data.
    return vast("<MediaFile type=\"video/mp4\">\n<![CDATA[" + server.url("/ad.mp4") + "]]>\n</MediaFile>");
  }

  ActivityController<VASTActivity> play(boolean reward)
  {
    launch(ad(), reward);
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals(server.url("/ad.mp4"), intent.getDataString());
    ActivityController<VASTActivity> player = Robolectric.buildActivity(VASTActivity.class, intent).setup();
    // Robolectric's VideoView plays nothing, so the test fires onPrepared itself; because null is
    // passed, the listener must not use its MediaPlayer.
    shadowOf(video(player)).getOnPreparedListener().onPrepared(null);
    return player;
  }

  VideoView video(ActivityController<VASTActivity> player)
  {
    return (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
  }

  void awaitRequest(String path) throws Exception
  {
    // Tracking pings arrive on the server's threads, so this polls up to 500 times 10 ms, about
    // five seconds, and then asserts a GET for that path.
    for (int i = 0; i < 500 && !server.requests.stream().anyMatch(r -> r.uri.equals(path)); i++)
      Thread.sleep(10);
    assertTrue(path, server.requests.stream().anyMatch(r -> r.uri.equals(path) && r.method.equals("GET")));
  }

  @Test
  public void vastAdPlaysTracksClicksPausesAndRewards() throws Exception
  {
    ActivityController<VASTActivity> player = play(true);
    assertNotNull(VASTFullScreen.instance);
    assertEquals("[nativeFullScreenAdWillDisplayCallback(), nativeTrackEvent(165062, 165063, 0, 1, 2, 3, 182346, 0, 0)]",
        Engine.s_calls.toString());
    awaitRequest("/start");
    // A second launch while this ad is showing must start no activity.
    launch(ad(), true);
    assertNull(shadowOf(game).getNextStartedActivity());

    Engine.s_calls.clear();
    // The last argument counts only playing time: 2 s here, then 1 s after the first resume, so
    // the records read 2 and then 3; both 10 s pauses add nothing.
    idle(2);
    video(player).performClick();
    assertEquals("https://shop.example/c", shadowOf(player.get()).getNextStartedActivity().getDataString());
    player.pause();
    idle(10);
    player.resume();
    idle(1);
    player.pause();
    idle(10);
    player.resume();
    shadowOf(video(player)).getOnCompletionListener().onCompletion(null);
    assertEquals("[nativeTrackEvent(165062, 165064, 6, 1, 2, 3, 182346, 0, 2), "
        + "nativeTrackEvent(165062, 165064, 8, 1, 2, 3, 182346, 0, 3), nativeCheckProfileForReward(gold, true), "
        + "nativeTrackEvent(165062, 165065, 0, 1, 2, 3, 182346, 0, 3), nativeFullScreenAdWillHideCallback(false)]",
        Engine.s_calls.toString());
    assertTrue(player.get().isFinishing());
    assertNull(VASTFullScreen.instance);
    awaitRequest("/close");
  }

  @Test
  public void completedWithoutRewardAndSkipped()
  {
    ActivityController<VASTActivity> player = play(false);
    Engine.s_calls.clear();
    shadowOf(video(player)).getOnCompletionListener().onCompletion(null);
    // Without a reward there is no nativeCheckProfileForReward, and the duration is 0 because the
    // clock never moved.
    assertEquals("[nativeTrackEvent(165062, 165065, 0, 1, 2, 3, 182346, 0, 0), nativeFullScreenAdWillHideCallback(false)]",
        Engine.s_calls.toString());

    player = play(true);
    Engine.s_calls.clear();
    // A back press records eventType 7 and skips the reward check even though reward was asked;
    // the hide callback still gets false.
    player.get().onBackPressed();
    assertEquals("[nativeTrackEvent(165062, 165064, 7, 1, 2, 3, 182346, 0, 0), nativeFullScreenAdWillHideCallback(false)]",
        Engine.s_calls.toString());
    assertTrue(player.get().isFinishing());
  }

  @Test
  public void playerErrorEndsTheAdWithoutReward()
  {
    ActivityController<VASTActivity> player = play(true);
    Engine.s_calls.clear();
    // onError must return true, and a player error is recorded exactly like a skip, with no
    // reward.
    assertTrue(shadowOf(video(player)).getOnErrorListener().onError(null, 1, 0));
    assertEquals("[nativeTrackEvent(165062, 165064, 7, 1, 2, 3, 182346, 0, 0), nativeFullScreenAdWillHideCallback(false)]",
        Engine.s_calls.toString());
    assertTrue(player.get().isFinishing());
  }

  @Test
  public void vastWithoutMediaOrMalformedIsNotShown()
  {
    // One VAST has no MediaFile and one XML breaks off mid-tag; each must record only
    // nativeFullScreenAdWillNotDisplay(0).
    for (String xml : new String[] { vast(""), "<VAST><MediaFile>" + server.url("/ad.mp4") + "</MediaFile><oops" })
    {
      Engine.s_calls.clear();
      launch(xml, true);
      assertNull(shadowOf(game).getNextStartedActivity());
      assertEquals("[nativeFullScreenAdWillNotDisplay(0)]", Engine.s_calls.toString());
      assertNull(VASTFullScreen.instance);
    }
  }

  @Test
  public void emptyPingOnlyWarnsAndBase64ImageIsADrawable()
  {
    HttpTools.httpGetURL("");
    assertEquals("url is null or empty", ShadowLog.getLogsForTag(HttpTools.class.getName()).get(0).msg);
    // The Base64 text must become a BitmapDrawable, and the asserts below expect a 3 by 2 bitmap.
    BitmapDrawable image = (BitmapDrawable) Assets.getDrawableFromBase64(game.getResources(),
        "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAAAAAC4HznGAAAAC0lEQVR4nGNggAAAAAgAAbdYc5UAAAAASUVORK5CYII=");
    assertEquals(3, image.getBitmap().getWidth());
    assertEquals(2, image.getBitmap().getHeight());
  }
}
