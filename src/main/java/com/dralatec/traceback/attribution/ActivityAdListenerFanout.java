/*
 * Splits each activity ad callback between two IActivityAdListener targets. The primary one runs
 * synchronously in the caller's thread. The other receives the same event through a runnable built
 * by one of AdEventBridge's inner handler classes. Every method runs in the same order: cast,
 * direct call, handler creation, scheduling. A failed cast or an exception from the primary
 * listener therefore stops the method before the second listener is scheduled.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;

import org.json.JSONObject;

// Calls activityListener directly, then notifies fallbackListener on the connector thread.
final class ActivityAdListenerFanout implements IActivityAdListener {

    /**
     * Supplies both the inner handler instances, created with bridge.new, and
     * runOnConnectorThread, which receives each built runnable.
     */
    private AdEventBridge bridge;
    /**
     * Never called directly by this class; it is only handed to the handler factories, so it is
     * reached only through the scheduled runnables.
     */
    private IActivityAdListener fallbackListener;
    /**
     * Receives the already-cast WebView and Activity, the same references the second listener is
     * later given.
     */
    private IActivityAdListener activityListener;

    /**
     * The constructor takes the primary listener before the fallback one; swapping the arguments
     * swaps which listener is called inline.
     */
    ActivityAdListenerFanout(AdEventBridge bridge, IActivityAdListener activityListener,
            IActivityAdListener fallbackListener) {
        this.bridge = bridge;
        this.activityListener = activityListener;
        this.fallbackListener = fallbackListener;
    }

    @Override
    public final void onAdClicked(JSONObject eventInfo, Object adView, Object advertObject, Object context) {
        // Both casts run before either listener is touched. A wrong-typed adView or context throws
        // ClassCastException and neither listener hears of the event; null passes both casts.
        WebView webAdView = (WebView) adView;
        Activity activityContext = (Activity) context;
        activityListener.onAdClicked(eventInfo, webAdView, advertObject, activityContext);
        // A fresh inner handler is created per event through bridge.new, tying it to this bridge;
        // no handler is cached between calls.
        AdEventBridge.ClickedHandler<IActivityAdListener> handler = bridge.new ClickedHandler<>();
        bridge.runOnConnectorThread(handler.createClickNotifierRunnable(fallbackListener, eventInfo,
                webAdView, advertObject, activityContext));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject eventInfo, Object adView, Object advertObject, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        activityListener.onAdClickedFromJs(eventInfo, webAdView, advertObject, activityContext);
        // Uses its own ClickedFromJsHandler and createClickJsRunnable rather than reusing the
        // ClickedHandler path of onAdClicked.
        AdEventBridge.ClickedFromJsHandler<IActivityAdListener> handler = bridge.new ClickedFromJsHandler<>();
        bridge.runOnConnectorThread(handler.createClickJsRunnable(fallbackListener, eventInfo,
                webAdView, advertObject, activityContext));
    }

    @Override
    public final void onAdClosed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        // Callbacks without advertObject build their runnables from the same three values:
        // eventInfo, the WebView and the Activity.
        activityListener.onAdClosed(eventInfo, webAdView, activityContext);
        AdEventBridge.ClosedHandler<IActivityAdListener> handler = bridge.new ClosedHandler<>();
        bridge.runOnConnectorThread(handler.createCloseRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onAdDisplayed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        activityListener.onAdDisplayed(eventInfo, webAdView, activityContext);
        AdEventBridge.DisplayedHandler<IActivityAdListener> handler = bridge.new DisplayedHandler<>();
        bridge.runOnConnectorThread(handler.createDisplayRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        activityListener.onAdDisplayedExtra(eventInfo, webAdView, activityContext);
        AdEventBridge.DisplayedExtraHandler<IActivityAdListener> handler = bridge.new DisplayedExtraHandler<>();
        bridge.runOnConnectorThread(handler.createDisplayExtraRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onCustomEvent(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        activityListener.onCustomEvent(eventInfo, webAdView, activityContext);
        AdEventBridge.CustomEventHandler<IActivityAdListener> handler = bridge.new CustomEventHandler<>();
        bridge.runOnConnectorThread(handler.createCustomEventRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onViewAttached(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        activityListener.onViewAttached(eventInfo, webAdView, activityContext);
        AdEventBridge.ViewAttachedHandler<IActivityAdListener> handler = bridge.new ViewAttachedHandler<>();
        bridge.runOnConnectorThread(handler.createAttachRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject eventInfo, Object adView, Object advertObject,
            Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        // advertObject is passed through uncast to both listeners, as in the two click callbacks.
        activityListener.onWebChromeClientEvent(eventInfo, webAdView, advertObject, activityContext);
        AdEventBridge.WebChromeClientHandler<IActivityAdListener> handler = bridge.new WebChromeClientHandler<>();
        bridge.runOnConnectorThread(handler.createChromeEventRunnable(fallbackListener, eventInfo,
                webAdView, advertObject, activityContext));
    }

} /* END OF CLASS */
