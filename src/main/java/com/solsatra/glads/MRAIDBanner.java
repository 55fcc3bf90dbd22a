/*
 * Manages a single banner ad shown in an MRAIDView inside GLAds' parent view, with all state held
 * in static fields. show records the content and posts ShowBannerTask, which replaces any old
 * view, computes layoutParams with updateLayout and loads the HTML into a hidden view. The onReady
 * callback makes the view visible, restarts the timers and sets GLAds.state to 1, and while the
 * state is 1 show posts no task. pause and resume detach and reattach the view and track time
 * spent paused. trackBannerEvent subtracts that paused time from the event durations it reports.
 */
package com.solsatra.glads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solsatra.glads.mraid.MRAIDBannerListener;
import com.solsatra.glads.mraid.MRAIDExpandListener;
import com.solsatra.glads.mraid.MRAIDProperties;
import com.solsatra.glads.mraid.MRAIDView;

import java.util.Date;

public class MRAIDBanner implements MRAIDBannerListener, MRAIDExpandListener {

    /**
     * The one banner view: null until ShowBannerTask runs and again after destroyBanner.
     */
    static MRAIDView bannerView = null;

    /**
     * Built by updateLayout for the parent's layout type and read by ShowBannerTask and
     * UpdateBannerLayoutTask.
     */
    static ViewGroup.LayoutParams layoutParams = null;

    /**
     * Pixel offsets from setPositionAndAnchor; how they are applied depends on the parent layout
     * type.
     */
    private static int offsetX = 0;
    private static int offsetY = 0;
    /**
     * 0 top-left, 1 top-right, 2 top-center, 3 bottom-center (the default), 4 bottom-left, 5
     * bottom-right; any other value keeps bottom-center rules with x and y at 0.
     */
    private static int anchor = 3;

    static boolean bannerActive = false;

    /**
     * startTime is set in onReady; pausedDuration sums paused spans, and a non-zero pauseStartTime
     * marks a pause still open.
     */
    private static long startTime = 0;
    private static long pauseStartTime = 0;
    private static long pausedDuration = 0;

    /**
     * Taken from the view when it is created; events are dropped while it is null or has tracking
     * disabled.
     */
    static MRAIDProperties adProperties = null;

    private static boolean expanded = false;
    /**
     * Tells resume whether the banner should come back; cleared when a collapsed banner closes or
     * the banner is destroyed.
     */
    static boolean shouldDisplay = false;

    /**
     * Saved by show so resume can rebuild the banner after the view was destroyed.
     */
    private static String contentUrl = null;
    private static String contentBaseUrl = null;

    static String placementTag = null;

    static String adTag = null;

    static String[] supportedFeatures = {"calendar", "inlineVideo", "sms", "storePicture", "tel"};


    /**
     * Ignored while there is no banner view.
     */
    public static void OnControllerEvent(final int event, double option) {
        if (bannerView != null) {
            bannerView.onControllerEvent(event, option);
        }
    }

    /**
     * The duration is whole seconds since onReady minus paused time: ready at 0, paused for 20000
     * ms, event at 65000 ms gives 45. The ad, campaign and publisher ids must be decimal strings,
     * or parseInt throws.
     */
    static void trackBannerEvent(int category, int action, int subCategory, String label) {
        AdEvent event = new AdEvent();

        int time = (int)((System.currentTimeMillis() - MRAIDBanner.startTime - MRAIDBanner.pausedDuration) / 1000);

        if(adProperties != null && adProperties.trackingEnabled) {
            event.eventCategory = category;
            event.eventId = action;
            event.eventType = subCategory;

            event.creativeId = Integer.parseInt(adProperties.adId);
            event.campaignId = Integer.parseInt(adProperties.campaignId);
            event.locationId = Integer.parseInt(adProperties.publisherId);

            event.adFormat = 182344;
            event.extraData = label;
            event.duration = time;

            GLAds.trackEvent(event);
        }
    }

    /**
     * Acts only while the banner is expanded.
     */
    public static void closeExpandedBanner() {
        if (expanded && bannerView != null) {
            bannerView.close();
        }
    }

    /* Destroy the WebView. */
    public static void destroyBanner() {
        // The view is closed before it is removed. Exceptions are swallowed, so the flags below
        // are reset even when the parent view is missing.
        try {
            if (bannerView != null) {
                bannerView.close();
                GLAds.getParentView().removeView(bannerView);
                bannerView.destroy();
                bannerView = null;
            }
        } catch (Exception ignored) {
        }
        bannerActive = false;
        shouldDisplay = false;
        // Back to 0 so a later show passes its state check.
        GLAds.state = 0;
    }

    /**
     * Forwarded only while expanded.
     */
    public static void handleBackKey() {
        if (expanded) {
            bannerView.handleBackKey();
        }
    }

    /**
     * Runs on the parent view's thread and only hides the view, which is kept for reuse.
     */
    public static void hideBanner() {
        GLAds.getParentView().post(new HideBannerTask());
    }

    /**
     * A large banner is 90% of the shorter side in pixels at a 728:90 ratio. For example, 1080
     * gives width 972 and height 972*90/728 = 120. Otherwise the banner is 320x50 dp, which at
     * density 2.0 is 640x100.
     */
    static void updateLayout() {
        int width = 0;
        int height = 0;

        // Set before any view exists, as soon as a layout is computed.
        bannerActive = true;

        Display display = ((WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float den = metrics.density;

        if (GLAds.useLargeBanner()) {
            int screenWidth = Math.min(display.getWidth(), display.getHeight());
            int w = (int) Math.floor(0.90f * screenWidth); // 90% of the shorter side.
            width = w;
            height = w * 90 / 728;
        } else {
            width = (int) (320.0f * den);
            height = (int) (50.0f * den);
        }

        // x and y are used only by FrameLayout and AbsoluteLayout parents; a RelativeLayout parent
        // uses rules and margins instead.
        int x = 0;
        int y = 0;

        int[] align = {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM};
        switch (anchor) {
            case 0:
                x = offsetX;
                y = offsetY;
                align[0] = RelativeLayout.ALIGN_PARENT_TOP;
                align[1] = RelativeLayout.ALIGN_PARENT_LEFT;
                break;

            case 1:
                x = offsetX + (display.getWidth() - width);
                y = offsetY;
                align[0] = RelativeLayout.ALIGN_PARENT_TOP;
                align[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;

            case 2:
                x = offsetX + (display.getWidth() - width ) / 2;
                y = offsetY;
                align[0] = RelativeLayout.ALIGN_PARENT_TOP;
                align[1] = RelativeLayout.CENTER_HORIZONTAL;
                break;

            case 3:
                x = offsetX + (display.getWidth() - width ) / 2;
                y = offsetY + (display.getHeight() - height);
                align[0] = RelativeLayout.CENTER_HORIZONTAL;
                align[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;

            case 4:
                x = offsetX;
                y = offsetY + (display.getHeight() - height);
                align[0] = RelativeLayout.ALIGN_PARENT_LEFT;
                align[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;

            case 5:
                x = offsetX + (display.getWidth() - width);
                y = offsetY + (display.getHeight() - height);
                align[0] = RelativeLayout.ALIGN_PARENT_RIGHT;
                align[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;

            default:
                break;
        }

        // A positive offset becomes a left or top margin and a negative one a right or bottom
        // margin; for example offsetX -10 gives a right margin of 10.
        if (GLAds.getParentView() instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);

            ((RelativeLayout.LayoutParams) layoutParams).addRule(align[0]);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(align[1]);

            ((RelativeLayout.LayoutParams) layoutParams).setMargins(
                    offsetX >= 0 ? offsetX : 0,
                    offsetY >= 0 ? offsetY : 0,
                    offsetX < 0 ? -offsetX : 0,
                    offsetY < 0 ? -offsetY : 0
            );
        } else if (GLAds.getParentView() instanceof FrameLayout) {
            // The position comes from left and top margins. For example, anchor 3 on a 1080-wide
            // display with width 972 and offsetX 0 gives x = 54.
            layoutParams = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams) layoutParams).setMargins(x, y, 0, 0);
        } else if (GLAds.getParentView() instanceof AbsoluteLayout) {
            layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
        }
    }

    /**
     * Returns false when there is no view, because the null dereference is caught.
     */
    public static boolean isBannerVisible() {
        boolean result = false;

        try {
            result = (bannerView.getVisibility() == View.VISIBLE);
        } catch (Exception ignored) {
        }

        return result;
    }

    public static boolean isExpanded() {
        return expanded;
    }

    /**
     * The view is detached but kept, so resume can reattach it without reloading.
     */
    public static void pause() {
        pauseStartTime = System.currentTimeMillis();

        if (bannerView != null && GLAds.getParentView() != null) {
            // Remove the ad from the parent view.
            GLAds.getParentView().removeView(bannerView);
            bannerView.pause();
        }
    }

    /**
     * Does nothing to the view unless show has stored content. When the view was destroyed, show
     * rebuilds and reloads it; otherwise the detached view is re-added.
     */
    public static void resume() {
        if(shouldDisplay && contentUrl != null && contentBaseUrl != null) {
            if (bannerView == null) {
                if(bannerView != null && GLAds.getParentView().findViewById(bannerView.getId()) != null)
                    GLAds.getParentView().removeView(bannerView);

                show(contentUrl, contentBaseUrl, MRAIDBanner.placementTag, MRAIDBanner.adTag);
            } else {
                GLAds.getParentView().addView(bannerView);
                bannerView.resume();
            }
        }

        // Adds the open pause span; zeroing pauseStartTime keeps a second resume from counting it
        // twice.
        if (pauseStartTime != 0) {
            pausedDuration += (System.currentTimeMillis() - pauseStartTime);
            pauseStartTime = 0;
        }
    }

    /**
     * Computes layoutParams immediately on the calling thread, then posts a task that applies them
     * to the existing view.
     */
    public static void setPositionAndAnchor(int x, int y, int anchorType) {
        offsetX = x;
        offsetY = y;
        anchor = anchorType;
        updateLayout();
        GLAds.getParentView().post(new UpdateBannerLayoutTask());
    }

    /**
     * Stores the arguments for resume even when no task is posted. The new instance serves as both
     * listeners for the view.
     */
    public static void show(String content, String baseUrl, String pTag, String aTag) {
        // Used for resuming banner content.
        MRAIDBanner.contentUrl = content;
        MRAIDBanner.contentBaseUrl = baseUrl;
        MRAIDBanner.placementTag = pTag;
        MRAIDBanner.adTag = aTag;

        shouldDisplay = true;

        if (GLAds.state != 1 && GLAds.getParentView() != null) {
            MRAIDBanner banner = new MRAIDBanner();
            GLAds.getParentView().post(new ShowBannerTask(content, banner));
        }
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onUrlRequested(String url) {
    }

    @Override
    public void onExpanded(MRAIDView mraidView) {
        expanded = true;

        // Passes 165062 as the category, 165064 as the action and bannerStateChanged as the
        // sub-category.
        trackBannerEvent(165062, 165064, AdEventType.bannerStateChanged, "expanded");

        try {
            // UnsatisfiedLinkError is caught so a missing native binding does not crash the
            // callback.
            GLAds.nativeFullScreenAdWillDisplayCallback();
        } catch(UnsatisfiedLinkError ignored) {}
    }

    @Override
    public void onPausedChanged(int paused) {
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
    public void onClosed(MRAIDView mraidView) {
        if (!expanded) {
            // If the banner is being collapsed (this happens if a collapsable banner is collapsed), then we shouldn't show it again.
            shouldDisplay = false;
        }

        // Must be reset after the check above, which uses it to tell a collapse from the closing
        // of an expanded banner.
        expanded = false;

        // Send out an event for this.
        trackBannerEvent(165062, 165064, AdEventType.bannerStateChanged, "closed");

        try {
            GLAds.nativeFullScreenAdWillHideCallback(false);
        } catch(UnsatisfiedLinkError ignored) {}
    }

    @Override
    public void onJsMessage(String message) {
    }

    @Override
    public void onReady(MRAIDView webview) {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }

        // Timers restart for each loaded banner; firstTrackDate is set only once.
        pauseStartTime = 0;
        pausedDuration = 0;

        GLAds.onBannerLoaded();

        startTime = System.currentTimeMillis();

        if (GLAdBanner.firstTrackDate == null) {
            GLAdBanner.firstTrackDate = new Date();
        }

        // Blocks further show posts until hideBanner or destroyBanner resets it.
        GLAds.state = 1;
    }

    /**
     * Run on the parent view's thread so views are created and attached there.
     */
    static class ShowBannerTask implements Runnable {
        private String content;
        private MRAIDBanner banner;

        ShowBannerTask(String content, MRAIDBanner banner) {
            this.content = content;
            this.banner = banner;
        }

        @Override
        public void run() {
            // Any previous view is removed and destroyed before the new one is built.
            if (bannerView != null) {
                GLAds.getParentView().removeView(bannerView);
                bannerView.destroy();
            }

            // Recomputed here so the new view uses the current position.
            updateLayout();

            // Shown by onReady once the page is loaded; the page reports the ad's properties into the view's.
            bannerView = new MRAIDView(Utils.getContext(), supportedFeatures, banner, banner);
            // Hidden until onReady.
            bannerView.setVisibility(View.GONE);
            adProperties = bannerView.getProperties();
            GLAds.getParentView().addView(bannerView, layoutParams);
            // The base URL is read from the static field when the task runs, so a later show call
            // made before then changes it.
            bannerView.loadDataWithBaseURL(contentBaseUrl, content, "text/html", "UTF-8", null);
        }
    }

    static class HideBannerTask implements Runnable {
        @Override
        public void run() {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            GLAds.state = 0;
        }
    }

    /**
     * Applies the layoutParams current when the task runs.
     */
    static class UpdateBannerLayoutTask implements Runnable {
        @Override
        public void run() {
            if (bannerView != null) {
                bannerView.setLayoutParams(layoutParams);
            }
        }
    }
}
