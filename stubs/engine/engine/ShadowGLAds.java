/*
 * Under Robolectric each method replaces GLAds' like-named one and only records its name and
 * arguments in Engine.s_calls.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: GLAds' native calls into the engine (tracking, the full-screen ad's display, hide, reward, preload). */
@Implements(className = "com.solsatra.glads.GLAds")
public class ShadowGLAds
{
  @Implementation
  protected static void nativeTrackEvent(int eventCategory, int eventId, int eventType, int creativeId, int campaignId,
      int locationId, int adFormat, String extraData, int duration)
  {
    Engine.record("nativeTrackEvent", eventCategory, eventId, eventType, creativeId, campaignId, locationId, adFormat, extraData,
        duration);
  }

  @Implementation
  protected static void nativeFullScreenAdWillDisplayCallback()
  {
    Engine.record("nativeFullScreenAdWillDisplayCallback");
  }

  @Implementation
  protected static void nativeFullScreenAdWillHideCallback(boolean cancelled)
  {
    Engine.record("nativeFullScreenAdWillHideCallback", cancelled);
  }

  @Implementation
  protected static void nativeFullScreenAdWillNotDisplay(int reason)
  {
    Engine.record("nativeFullScreenAdWillNotDisplay", reason);
  }

  @Implementation
  protected static void nativeCheckProfileForReward(String profile, boolean giveReward)
  {
    Engine.record("nativeCheckProfileForReward", profile, giveReward);
  }

  @Implementation
  protected static void nativeAdPreloaded(String callbackName, String callbackMethodName, boolean loaded)
  {
    Engine.record("nativeAdPreloaded", callbackName, callbackMethodName, loaded);
  }
}
