/*
 * Drives one full-screen VAST video ad and reports its lifecycle to GLAds as AdEvent records.
 * launch posts a ShowAdRunnable with the ad data to the parent view unless fullScreenState is 1.
 * The constructor resets the per-ad state, creates a VastAdController with a VastAdListener and
 * loads the VAST data. Tracking callbacks then fill startTime, completed, clicked, closed and the
 * pause totals. These are all static, so only one ad's state exists at a time. finish clears the
 * instance, marks it inactive and asks GLAds to cancel the full-screen ad.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;

import com.solsatra.glads.vast.VastAdController;
import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;

import java.util.Date;

public class VASTFullScreen {
   static String logTag = "GLAds VAST";
   static VastAdController vastController = null;
   private static boolean active = false;
   private static long startTime = 0L;
   /**
    * Total milliseconds spent paused, subtracted from every reported watch time.
    */
   private static long pausedDuration = 0L;
   private static long pauseStartTime = 0L;
   static boolean rewardOnClose;
   private static String rewardProfile;
   private static boolean completed = false;
   private static boolean clicked = false;
   private static boolean closed = false;
   private static int adSlotId;
   private static int adUnitId;
   private static int adSourceId;
   static VASTFullScreen instance = null;

   VASTFullScreen(String vastData, int unitId, int slotId, int sourceId, boolean giveReward, String profile) {
      adUnitId = unitId;
      adSlotId = slotId;
      adSourceId = sourceId;
      rewardOnClose = giveReward;
      rewardProfile = profile;
      completed = false;
      clicked = false;
      pausedDuration = 0L;
      pauseStartTime = 0L;
      closed = false;
      // activate sets active only when a parent view exists; the controller below also takes its
      // context from that view.
      activate();
      vastController = new VastAdController(GLAds.getParentView().getContext(), new VastAdListener(this));
      vastController.load(vastData);
   }

   static void dismissIfActive() {
      if(instance != null) {
         close();
      }

   }

   static void launch(String vastData, int unitId, int slotId, int sourceId, boolean giveReward, String profile) {
      if(GLAds.fullScreenState != 1 && GLAds.getParentView() != null) {
         GLAds.getParentView().post(new ShowAdRunnable(vastData, unitId, slotId, sourceId, giveReward, profile));
      }

   }

   static void finish(boolean cancelled) {
      // Clearing instance makes later dismissIfActive calls do nothing.
      instance = null;
      active = false;
      GLAds.cancelFullScreenAd(cancelled, false);
   }

   static void close() {
      close(false);
   }

   static void close(boolean cancelled) {
      finish(cancelled);
   }

   // Reports the time watched so far when the ad is left without a click.
   private static void trackPlayTime() {
      if(!clicked) {
         AdEvent event = new AdEvent();
         event.eventCategory = 165062;
         event.eventId = 165064;
         event.eventType = AdEventType.INTERRUPTED;
         event.creativeId = adUnitId;
         event.campaignId = adSlotId;
         event.locationId = adSourceId;
         event.adFormat = 182346;
         event.extraData = "0";
         // Watched seconds leave out pauses: start at 10000 ms, 5000 ms paused, now 40000 ms gives
         // (40000-10000-5000)/1000 = 25.
         event.duration = (int)((System.currentTimeMillis() - startTime - pausedDuration) / 1000L);
         GLAds.trackEvent(event);
      }

   }

   @SuppressLint({"NewApi"})
   static void activate() {
      if(!active && GLAds.getParentView() != null) {
         active = true;
      }
   }

   public static void handleGLOTTracking(TRACKING_EVENTS_TYPE type) {
      if(GLAdFullScreen.firstShownDate == null) {
         GLAdFullScreen.firstShownDate = new Date();
      }

      AdEvent event = new AdEvent();
      event.adFormat = 182346;
      event.campaignId = adSlotId;
      event.creativeId = adUnitId;
      event.locationId = adSourceId;
      event.extraData = "0";
      event.eventCategory = 165062;
      // Only start and close send an event; complete just records completion, and any other type
      // is ignored.
      switch(type) {
      case start:
         event.eventType = AdEventType.SHOWN;
         event.duration = 0;
         event.eventId = 165063;
         startTime = System.currentTimeMillis();
         break;
      case close:
         event.duration = (int)((System.currentTimeMillis() - startTime - pausedDuration) / 1000L);
         closed = true;
         // A close after complete counts as shown and may grant the reward; a close before it
         // counts as skipped.
         if(completed) {
            event.eventId = 165065;
            event.eventType = AdEventType.SHOWN;
            if(rewardOnClose) {
               GLAds.checkProfileForReward(rewardProfile, true);
            }
         } else {
            event.eventId = 165064;
            event.eventType = AdEventType.SKIPPED;
         }
         break;
      case complete:
         completed = true;
         return;
      default:
         return;
      }

      GLAds.trackEvent(event);
   }

   public static void onVastActivityPause() {
      // After the ad is closed, pausing no longer reports play time; clicked is cleared afterwards
      // so that a later pause reports again.
      if(!closed) {
         trackPlayTime();
      }

      clicked = false;
      pauseStartTime = System.currentTimeMillis();
   }

   public static void onVastActivityResume() {
      if(pauseStartTime != 0L) {
         // Adds the time since the last pause start; zero means no pause has happened yet.
         pausedDuration += System.currentTimeMillis() - pauseStartTime;
      }

   }

   public static void sendClickEvent() {
      // Set first so that a following pause skips the interrupted event.
      clicked = true;
      AdEvent event = new AdEvent();
      event.eventCategory = 165062;
      event.eventId = 165064;
      event.eventType = AdEventType.CLICKED;
      event.creativeId = adUnitId;
      event.campaignId = adSlotId;
      event.locationId = adSourceId;
      event.adFormat = 182346;
      event.extraData = "0";
      event.duration = (int)((System.currentTimeMillis() - startTime - pausedDuration) / 1000L);
      GLAds.trackEvent(event);
   }
}
