/*
 * Drives one full-screen MRAID ad through an MRAIDController, keeping its state in static fields.
 * show posts ShowFullScreenTask when GLAds.fullScreenState is not 1, and the task creates a
 * listener instance and controller and reads the ad's properties. onReady displays the ad and sets
 * the state to 1, while onReceivedError and onClosed set it to 2. Pause and resume calls
 * accumulate paused time, which trackFullScreenEvent subtracts from the reported durations.
 */
package com.solsatra.glads;

import android.util.Log;
import android.webkit.WebView;

import com.solsatra.glads.mraid.MRAIDBannerListener;
import com.solsatra.glads.mraid.MRAIDController;
import com.solsatra.glads.mraid.MRAIDFullScreenListener;
import com.solsatra.glads.mraid.MRAIDProperties;

import java.util.Date;

public class MRAIDFullScreen implements MRAIDFullScreenListener, MRAIDBannerListener {

    private static String logTag = "GLAds-MRAIDFullscreen";

    /**
     * startTime is set in onReady; pausedDuration sums paused spans, and a non-zero pauseStartTime
     * marks a pause still open.
     */
    private static long startTime = 0;
    private static long pauseStartTime = 0;
    private static long pausedDuration = 0;

    /**
     * Null until ShowFullScreenTask runs and again after destroyFullScreenAd.
     */
    static MRAIDController controller = null;
    static MRAIDFullScreen instance = null;

    /**
     * True from onExpanded until onClosed or closeFullScreenAd.
     */
    static boolean inFullScreen = false;

    private static MRAIDProperties adProperties = null;

    static String[] supportedFeatures = {"calendar", "inlineVideo", "sms", "storePicture", "tel"};


    public static void OnControllerEvent(final int event, double option) {
        if (controller != null && controller.getView() != null) {
            controller.getView().onControllerEvent(event, option);
        }
    }

    private static void trackFullScreenEvent(int category, int action, int subCategory, String label) {
        AdEvent e = new AdEvent();

        // Whole seconds since onReady minus paused time: ready at 0, paused for 5000 ms, event at
        // 30000 ms gives 25.
        int time = (int)((System.currentTimeMillis() - MRAIDFullScreen.startTime - MRAIDFullScreen.pausedDuration) / 1000);

        if(adProperties != null && adProperties.trackingEnabled) {
            e.eventCategory = category;
            e.eventId  = action;
            e.eventType = subCategory;

            e.creativeId = Integer.parseInt(adProperties.adId);
            e.campaignId = Integer.parseInt(adProperties.campaignId);
            e.locationId = Integer.parseInt(adProperties.publisherId);

            e.adFormat = 182345;
            e.extraData = label;
            e.duration = time;

            GLAds.trackEvent(e);
        }
    }

    /**
     * Records the close and closes the controller only when a view exists; the references are
     * cleared in every case.
     */
    public static void closeFullScreenAd() {
        if (controller != null && controller.getView() != null) {
            trackFullScreenEvent(165062, 165064, AdEventType.fullScreenClosed, "0");
            controller.close();
        }

        inFullScreen = false;
        destroyFullScreenAd();
    }

    /**
     * Only drops the references; it does not close the controller.
     */
    public static void destroyFullScreenAd() {
        controller = null;
        instance = null;
    }

    public static void handleBackKey() {
        if (controller != null && controller.getView() != null) {
            controller.getView().handleBackKey();
        }
    }

    public static boolean isInFullScreenAd() {
        return inFullScreen;
    }

    /**
     * The pause start is recorded even when there is no ad.
     */
    public static void pause() {
        pauseStartTime = System.currentTimeMillis();

        // Notify the view that the activity is pausing.
        if (controller != null && controller.getView() != null) {
            controller.getView().pause();
        }
    }

    public static void resume() {
        if (pauseStartTime != 0) {
            pausedDuration += (System.currentTimeMillis() - pauseStartTime);
            pauseStartTime = 0;
        }

        if (controller != null && controller.getView() != null) {
            controller.getView().resume();
        }
    }

    public static void show(String url, String baseUrl, boolean mraid, String label, final String pTag) {
        // Only url, label and pTag reach the task.
        if (GLAds.fullScreenState != 1 && GLAds.getParentView() != null) {
            GLAds.getParentView().post(new ShowFullScreenTask(url, label, pTag));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // State 2 also lets a later show pass the check in show.
        GLAds.fullScreenState = 2;

        try {
            GLAds.fullScreenAdWillNotDisplayHelper(FullScreenAdWillNotDisplayReason.GLAdsFullScreenAdWillNotDisplayReasonFailedToLoadContent);
        } catch(UnsatisfiedLinkError ignored) {}
    }

    @Override
    public void onReady(final MRAIDController ctrl) {
        // A load that completes after closeFullScreenAd has cleared the controller is not
        // displayed.
        if (controller == null || controller.getView() == null) {
            return;
        }

        controller.display();

        startTime = System.currentTimeMillis();
        pausedDuration = 0;
        pauseStartTime = 0;

        GLAds.onFullScreenAdLoaded();

        // Set the time, if not already set.
        if (GLAdFullScreen.firstShownDate == null) {
            GLAdFullScreen.firstShownDate = new Date();
        }

        // Blocks further show posts until a close or error sets the state to 2.
        GLAds.fullScreenState = 1;
    }

    @Override
    public void onUrlRequested(String url) {
    }

    @Override
    public void onPausedChanged(MRAIDController ctrl, int paused) {
        // 0 ends a pause and adds its span; any other value starts one.
        if (paused == 0) {
            if (pauseStartTime != 0) {
                pausedDuration += (System.currentTimeMillis() - pauseStartTime);
                pauseStartTime = 0;
            }
        } else {
            pauseStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onExpanded(MRAIDController ctrl) {
        inFullScreen = true;
    }

    @Override
    public void onClosed(MRAIDController ctrl) {
        inFullScreen = false;

        // GLAds.cancelFullScreenAd is called before the state is set to 2.
        GLAds.cancelFullScreenAd();
        GLAds.fullScreenState = 2;
    }

    @Override
    public void onJsMessage(String message) {
    }

    /**
     * Run on the parent view's thread.
     */
    static class ShowFullScreenTask implements Runnable {
        private String url;
        private String label;
        private String pTag;

        ShowFullScreenTask(String url, String label, String pTag) {
            this.url = url;
            this.label = label;
            this.pTag = pTag;
        }

        @Override
        public void run() {
            Log.d(logTag, "show " + url + ", label " + label + ", placement " + pTag);

            // Displayed by onReady once the page is loaded; the page reports the ad's properties into the view's.
            instance = new MRAIDFullScreen();
            // The new instance serves as both the full-screen and the banner listener of the
            // controller.
            controller = new MRAIDController(GLAds.getParentView(), url, supportedFeatures, instance, instance);
            adProperties = controller.getView().getProperties();
        }
    }
}
