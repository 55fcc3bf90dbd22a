package com.solsatra.glads;

import com.solsatra.glads.vast.VastAdControllerListener;
import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;

// Hands what the VAST player tells to VASTFullScreen and the game; the ad's state is VASTFullScreen's statics.
class VastAdListener implements VastAdControllerListener {
   VastAdListener(VASTFullScreen ad) {
   }

   public void vastReady() {
      GLAds.fullScreenState = 1;
      GLAds.onFullScreenAdLoaded();
   }

   public void vastEvent(TRACKING_EVENTS_TYPE type) {
      VASTFullScreen.handleGLOTTracking(type);
   }

   public void vastClick() {
      VASTFullScreen.sendClickEvent();
   }

   public void vastPause() {
      VASTFullScreen.onVastActivityPause();
   }

   public void vastResume() {
      VASTFullScreen.onVastActivityResume();
   }

   public void vastDismiss() {
      VASTFullScreen.close();
   }

   // nothing to show: the ad is over before it began
   public void vastError() {
      VASTFullScreen.instance = null;
      GLAds.fullScreenState = 2;
      GLAds.fullScreenAdWillNotDisplayHelper(FullScreenAdWillNotDisplayReason.GLAdsFullScreenAdWillNotDisplayReasonFailedToLoadContent);
   }
}
