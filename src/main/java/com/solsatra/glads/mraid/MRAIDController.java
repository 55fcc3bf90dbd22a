package com.solsatra.glads.mraid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

/**
 * A full-screen MRAID ad: loads the ad's page in an MRAIDView and, once displayed, shows it over the parent view,
 * in the orientation the page forces. Hands the view's events on to its listener with itself.
 */
public class MRAIDController implements MRAIDExpandListener {

    private final ViewGroup parent;
    private final MRAIDView view;
    private final MRAIDFullScreenListener listener;

    // The game's requested orientation before the ad was displayed.
    private int previousOrientation;

    public MRAIDController(ViewGroup parent, String url, String[] supportedFeatures, MRAIDFullScreenListener listener, MRAIDBannerListener bannerListener) {
        this.parent = parent;
        this.listener = listener;
        view = new MRAIDView(parent.getContext(), supportedFeatures, this, bannerListener);
        view.controller = this;
        view.loadUrl(url);
    }

    public MRAIDView getView() {
        return view;
    }

    public void display() {
        previousOrientation = ((Activity) parent.getContext()).getRequestedOrientation();
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyOrientation();
        listener.onExpanded(this);
    }

    public void close() {
        view.close();
    }

    void applyOrientation() {
        if (view.getParent() == null) {
            // Not displayed yet: display() applies it.
            return;
        }

        int orientation;
        switch (view.orientationProperties.forceOrientation) {
            case 0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                orientation = view.orientationProperties.allowOrientationChange ? previousOrientation : ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        }
        ((Activity) parent.getContext()).setRequestedOrientation(orientation);
    }

    @Override
    public void onReady(MRAIDView mraidView) {
        listener.onReady(this);
    }

    @Override
    public void onExpanded(MRAIDView mraidView) {
        // A full-screen ad does not expand.
    }

    @Override
    public void onClosed(MRAIDView mraidView) {
        parent.removeView(view);
        ((Activity) parent.getContext()).setRequestedOrientation(previousOrientation);
        listener.onClosed(this);
    }

    @Override
    public void onPausedChanged(int paused) {
        listener.onPausedChanged(this, paused);
    }
}
