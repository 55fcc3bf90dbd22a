/*
 * Runs an MRAID ad page and tracks its state in Java and in the page. Requests ending in mraid.js
 * are answered with MRAID_JS, which defines window.mraid over the bridge; each call through the
 * bridge's call method is reposted through the main-thread handler to onBridgeCall. The first
 * finished page load moves loading to default and fires ready; expand moves default to expanded,
 * close moves expanded back to default or default to hidden, and a load error sets hidden. The
 * Java side pushes events into the page by evaluating mraid.fireEvent.
 */
package com.solsatra.glads.mraid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftGOHM.InGameBrowser;
import com.solsatra.glads.mraid.properties.MRAIDOrientationProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * The MRAID ad view. The ad's page includes "mraid.js" (served by the view) and gets the mraid object; its calls
 * reach the view through the "mraidBridge" JS interface, and the view fires the page's events (ready, stateChange,
 * viewableChange, controllerEvent). The state is loading, default, expanded or hidden.
 */
public class MRAIDView extends WebView {

    private static final String logTag = "GLAds-MRAIDView";

    /**
     * The page-side mraid object: listeners are kept per event name, getState returns a state that
     * changes only when a stateChange event is fired, and fireEvent loops over a copy of the list
     * so a listener removing itself does not make the next one be skipped; supports asks Java
     * synchronously, and the other actions go through call.
     */
    static final String MRAID_JS = "(function(){var b=window.mraidBridge,l={},s='loading';window.mraid={"
            + "getVersion:function(){return '2.0';},getState:function(){return s;},"
            + "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(g){return g!==f;});},"
            + "supports:function(f){return b.supports(f);},"
            + "expand:function(){b.call('expand','');},close:function(){b.call('close','');},"
            + "open:function(u){b.call('open',u);},"
            + "setOrientationProperties:function(p){b.call('setOrientationProperties',JSON.stringify(p));},"
            + "setAdProperties:function(p){b.call('setAdProperties',JSON.stringify(p));},"
            + "fireEvent:function(e){var a=[].slice.call(arguments,1);if(e=='stateChange')s=a[0];"
            + "(l[e]||[]).slice().forEach(function(f){f.apply(null,a);});}};})();";

    private final String[] supportedFeatures;
    private final MRAIDExpandListener expandListener;
    private final MRAIDBannerListener bannerListener;
    /**
     * Bridge methods run on a WebView thread and controller events may come from any thread;
     * posting through this main-looper handler keeps view changes on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final MRAIDProperties properties = new MRAIDProperties();
    final MRAIDOrientationProperties orientationProperties = new MRAIDOrientationProperties();

    // Set when the view is shown full screen by a controller.
    MRAIDController controller = null;

    /**
     * Java's copy of the state; setState keeps the page's copy in step, but onReceivedError
     * changes only this one, after which expand and close do nothing.
     */
    String state = "loading";
    /**
     * Layout saved by expand and put back by close; null until the first expand.
     */
    private ViewGroup.LayoutParams collapsedParams = null;

    public MRAIDView(Context context, String[] supportedFeatures, MRAIDExpandListener expandListener, MRAIDBannerListener bannerListener) {
        super(context);
        this.supportedFeatures = supportedFeatures;
        this.expandListener = expandListener;
        this.bannerListener = bannerListener;

        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        // Exposed to the page as window.mraidBridge, which MRAID_JS reads as b.
        addJavascriptInterface(new Bridge(), "mraidBridge");
        setWebViewClient(new Client());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Console output goes to the banner listener; returning true marks it handled.
                MRAIDView.this.bannerListener.onJsMessage(message.message());
                return true;
            }
        });
    }

    public MRAIDProperties getProperties() {
        return properties;
    }

    /**
     * The WebView pauses first, then the page hears it is no longer viewable and the listener gets
     * 1; resume mirrors this with true and 0.
     */
    public void pause() {
        onPause();
        fireEvent("'viewableChange',false");
        expandListener.onPausedChanged(1);
    }

    public void resume() {
        onResume();
        fireEvent("'viewableChange',true");
        expandListener.onPausedChanged(0);
    }

    /* Closes as the page's mraid.close() does: an expanded view collapses, a default one is hidden. */
    public void close() {
        if ("expanded".equals(state)) {
            setLayoutParams(collapsedParams);
            setState("default");
        } else if ("default".equals(state)) {
            setVisibility(GONE);
            setState("hidden");
        } else {
            // Loading or hidden: nothing changes and no listener is told.
            return;
        }

        // Reached after both collapse and hide; an MRAIDController listener then removes the view
        // and restores the game's orientation.
        expandListener.onClosed(this);
    }

    public void handleBackKey() {
        close();
    }

    /**
     * Posted so that any thread may call it; e.g. event 19 with option 0.5 runs
     * mraid.fireEvent('controllerEvent',19,0.5) in the page.
     */
    public void onControllerEvent(final int event, final double option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fireEvent("'controllerEvent'," + event + "," + option);
            }
        });
    }

    void expand() {
        // Only a banner in the default state expands; a view an MRAIDController shows already
        // covers the screen.
        if (!"default".equals(state) || controller != null) {
            return;
        }

        // Cover the whole parent; close() puts the banner's own layout back.
        ViewGroup parent = (ViewGroup) getParent();
        // Read before removal, while the view still holds it; addView then appends the view last
        // among the parent's children, so it draws over them.
        collapsedParams = getLayoutParams();
        parent.removeView(this);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setState("expanded");
        expandListener.onExpanded(this);
    }

    /* A call of the page's mraid object, on the main thread. */
    void onBridgeCall(String command, String argument) {
        // A malformed JSON argument is caught below and logged before any property is assigned, so
        // all properties stay as they were.
        try {
            switch (command) {
                case "expand":
                    expand();
                    break;
                case "close":
                    close();
                    break;
                case "open":
                    bannerListener.onUrlRequested(argument);
                    InGameBrowser.showInGameBrowserWithUrl(argument);
                    break;
                case "setOrientationProperties":
                    JSONObject orientation = new JSONObject(argument);
                    // Keys the page leaves out keep their current values, the current
                    // forceOrientation being passed by name as the default; e.g.
                    // {"allowOrientationChange":false} changes only that flag.
                    orientationProperties.allowOrientationChange = orientation.optBoolean("allowOrientationChange", orientationProperties.allowOrientationChange);
                    orientationProperties.forceOrientation = MRAIDOrientationProperties.forceOrientationFromString(
                            orientation.optString("forceOrientation", orientationProperties.getOrientationName()));
                    // Only a view shown by a controller applies it now; applyOrientation itself
                    // waits while the view is not on screen.
                    if (controller != null) {
                        controller.applyOrientation();
                    }
                    break;
                case "setAdProperties":
                    JSONObject ad = new JSONObject(argument);
                    // Unlike orientation, keys left out are reset: optBoolean gives false and
                    // optString gives "", e.g. {"adId":"a1"} leaves campaignId "".
                    properties.trackingEnabled = ad.optBoolean("trackingEnabled");
                    properties.adId = ad.optString("adId");
                    properties.campaignId = ad.optString("campaignId");
                    properties.publisherId = ad.optString("publisherId");
                    break;
                default:
                    // Unknown commands are logged and ignored.
                    Log.w(logTag, "unknown call: " + command);
            }
        } catch (JSONException e) {
            Log.w(logTag, command + ": " + e.getMessage());
        }
    }

    private void setState(String newState) {
        state = newState;
        // Java's state changes first, then the page's; e.g. "expanded" runs
        // mraid.fireEvent('stateChange','expanded').
        fireEvent("'stateChange','" + newState + "'");
    }

    private void fireEvent(String arguments) {
        // Arguments are spliced in as JS source, so callers pass already-quoted literals; the
        // window.mraid guard avoids a script error on a page that never loaded mraid.js, and the
        // result is ignored.
        evaluateJavascript("if(window.mraid)mraid.fireEvent(" + arguments + ");", null);
    }

    /* What the page calls; WebView calls it on its own thread. */
    public class Bridge {
        @JavascriptInterface
        public boolean supports(String feature) {
            // An exact, case-sensitive match against the features given at construction, answered
            // on the bridge thread without posting.
            return Arrays.asList(supportedFeatures).contains(feature);
        }

        @JavascriptInterface
        public void call(final String command, final String argument) {
            // Returns at once, so the page's mraid actions take effect later on the main thread,
            // not during the JS call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBridgeCall(command, argument);
                }
            });
        }
    }

    class Client extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Any URL whose full text ends in mraid.js, whatever its path, gets the built-in
            // script; one with a query after the name does not match.
            if (request.getUrl().toString().endsWith("mraid.js")) {
                return new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream(MRAID_JS.getBytes()));
            }
            // null lets the WebView fetch every other request itself.
            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The state check makes ready fire only on the first finished load, since
            // onPageFinished can come more than once, and never after a load error set hidden.
            if ("loading".equals(state)) {
                setState("default");
                // The page sees stateChange 'default' before ready, so getState already answers
                // default inside ready listeners.
                fireEvent("'ready'");
                expandListener.onReady(MRAIDView.this);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A page that failed to load never becomes ready.
            state = "hidden";
            bannerListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
