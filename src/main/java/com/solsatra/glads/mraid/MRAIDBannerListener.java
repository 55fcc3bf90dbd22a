/*
 * Callbacks MRAIDView makes: page load errors, URLs the ad opens, and the page's console messages.
 */
package com.solsatra.glads.mraid;

import android.webkit.WebView;

public interface MRAIDBannerListener {
    void onReceivedError(WebView webview, int errorCode, String description, String failingUrl);

    void onUrlRequested(String url);

    void onJsMessage(String message);
}
