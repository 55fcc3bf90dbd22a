/*
 * MRAIDController's callbacks, each passing the controller itself; onExpanded comes from
 * display().
 */
package com.solsatra.glads.mraid;

public interface MRAIDFullScreenListener {
    void onReady(MRAIDController controller);

    void onExpanded(MRAIDController controller);

    void onClosed(MRAIDController controller);

    void onPausedChanged(MRAIDController controller, int paused);
}
