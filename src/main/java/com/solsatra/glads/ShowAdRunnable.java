package com.solsatra.glads;

// Shows a VAST ad on the UI thread; it is the ad VASTFullScreen.instance holds.
class ShowAdRunnable implements Runnable {
   private String vastData;
   private int unitId;
   private int slotId;
   private int sourceId;
   private boolean giveReward;
   private String profile;

   ShowAdRunnable(String vastData, int unitId, int slotId, int sourceId, boolean giveReward, String profile) {
      this.vastData = vastData;
      this.unitId = unitId;
      this.slotId = slotId;
      this.sourceId = sourceId;
      this.giveReward = giveReward;
      this.profile = profile;
   }

   public void run() {
      VASTFullScreen.instance = new VASTFullScreen(vastData, unitId, slotId, sourceId, giveReward, profile);
   }
}
