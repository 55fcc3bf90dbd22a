/*
 * Callbacks MRAIDView makes on ready, expand, close and pause changes (1 paused, 0 resumed).
 */
package com.solsatra.glads.mraid;

public interface MRAIDExpandListener {
    void onReady(MRAIDView mraidView);

    void onExpanded(MRAIDView mraidView);

    void onClosed(MRAIDView mraidView);

    void onPausedChanged(int paused);
}
