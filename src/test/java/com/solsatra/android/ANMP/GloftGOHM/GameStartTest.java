/*
 * Checks what building the game activity does at start, and the in-game promotion round trip.
 * Setup shows toasts and sets SendInfo.s_context to the activity. launchIGP starts
 * IGPFreemiumActivity for a result with request code 400 and language and orientation extras. The
 * promotion activity loads igp_url followed by its language and finishes on back. When its result
 * reaches the game, the engine is told the promotion closed.
 */
package com.solsatra.android.ANMP.GloftGOHM;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.solsatra.android.ANMP.GloftGOHM.PackageUtils.InGamePromotionPlugin;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
  GameActivity game;

  @Before
  public void startGame()
  {
    Engine.s_calls.clear();
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
  }

  @Test
  public void startShowsTheMessagesAndAttachesThePlugins()
  {
    // Setup shows four toasts; only the text of the last one is checked.
    assertEquals(4, ShadowToast.shownToastCount());
    assertEquals("M O D S I T E . E X A M P L E", ShadowToast.getTextOfLatestToast());
    assertSame(game, SendInfo.s_context);
  }

  @Test
  public void inGamePromotionOpensAndTellsTheEngineWhenClosed()
  {
    // Arguments -3 and true give a language extra of 0 and isPortrait true in the started intent.
    assertTrue(InGamePromotionPlugin.launchIGP(-3, true));
    ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
    assertEquals(IGPFreemiumActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(400, started.requestCode);
    assertEquals(0, started.intent.getIntExtra("language", -1));
    assertTrue(started.intent.getBooleanExtra("isPortrait", false));

    // Built from its own intent with language 2 rather than the started intent, which is why the
    // loaded URL ends in "2".
    IGPFreemiumActivity igp = Robolectric.buildActivity(IGPFreemiumActivity.class,
        new Intent().putExtra("language", 2).putExtra("isPortrait", true)).setup().get();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, igp.getRequestedOrientation());
    assertEquals(game.getString(R.string.igp_url) + "2", shadowOf(igp.m_webView).getLastLoadedUrl());
    igp.onBackPressed();
    assertTrue(igp.isFinishing());

    // Returning a result for the started request gives exactly one engine call.
    shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
    assertEquals("[NativeOnIGPClosed()]", Engine.s_calls.toString());
  }

  @Test
  public void otherResultsAreLeftToOthers()
  {
    // Request code 401 is not the plugin's 400, so the result is not consumed and the engine hears
    // nothing.
    assertFalse(new InGamePromotionPlugin().onActivityResult(401, Activity.RESULT_OK, null));
    assertTrue(Engine.s_calls.isEmpty());
  }

  @Test
  public void promotionNeedsAnAttachedActivity()
  {
    // After attach(null, null), launchIGP returns false instead of starting an activity.
    new InGamePromotionPlugin().attach(null, null);
    assertFalse(InGamePromotionPlugin.launchIGP(1, false));
  }
}
