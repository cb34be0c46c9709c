/*
 * Splits each window-view ad callback between two IWindowViewAdListener targets, with context cast
 * to View instead of Activity. The primary listener is called synchronously. The other is reached
 * only through a runnable, built by a freshly created AdEventBridge inner handler and passed to
 * runOnConnectorThread. A failed cast or an exception from the primary listener ends the method
 * before that runnable is built.
 */
package com.dralatec.traceback.attribution;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import org.json.JSONObject;

// Calls windowListener directly, then notifies fallbackListener on the connector thread.
final class WindowViewAdListenerFanout implements IWindowViewAdListener {

    /**
     * Source of the per-call inner handlers and of runOnConnectorThread; every method uses it only
     * after the direct call.
     */
    private AdEventBridge bridge;
    /**
     * Only given to the handler factories; this class never calls it.
     */
    private IWindowViewAdListener fallbackListener;
    /**
     * Receives the WebView and the View cast from context, the same references later given to the
     * runnable.
     */
    private IWindowViewAdListener windowListener;

    /**
     * The primary listener comes first in the argument list and the fallback second, while the
     * fields are declared in the opposite order.
     */
    WindowViewAdListenerFanout(AdEventBridge bridge, IWindowViewAdListener windowListener,
            IWindowViewAdListener fallbackListener) {
        this.bridge = bridge;
        this.windowListener = windowListener;
        this.fallbackListener = fallbackListener;
    }

    @Override
    public final void onAdClicked(JSONObject eventInfo, Object adView, Object advertObject, Object context) {
        WebView webAdView = (WebView) adView;
        // context must be a View or null here; an Activity, which ActivityAdListenerFanout
        // expects, would throw ClassCastException.
        View activityContext = (View) context;
        windowListener.onAdClicked(eventInfo, webAdView, advertObject, activityContext);
        // Handler generics are bound to IWindowViewAdListener, so the same AdEventBridge handler
        // classes serve both fanouts.
        AdEventBridge.ClickedHandler<IWindowViewAdListener> handler = bridge.new ClickedHandler<>();
        bridge.runOnConnectorThread(handler.createClickNotifierRunnable(fallbackListener, eventInfo,
                webAdView, advertObject, activityContext));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject eventInfo, Object adView, Object advertObject, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        windowListener.onAdClickedFromJs(eventInfo, webAdView, advertObject, activityContext);
        // Click-from-JS events get their own handler and factory method, separate from the plain
        // click path above.
        AdEventBridge.ClickedFromJsHandler<IWindowViewAdListener> handler = bridge.new ClickedFromJsHandler<>();
        bridge.runOnConnectorThread(handler.createClickJsRunnable(fallbackListener, eventInfo,
                webAdView, advertObject, activityContext));
    }

    @Override
    public final void onAdClosed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        // Callbacks without advertObject pass eventInfo, the WebView and the View to both
        // listeners, and nothing else.
        windowListener.onAdClosed(eventInfo, webAdView, activityContext);
        AdEventBridge.ClosedHandler<IWindowViewAdListener> handler = bridge.new ClosedHandler<>();
        bridge.runOnConnectorThread(handler.createCloseRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onAdDisplayed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        windowListener.onAdDisplayed(eventInfo, webAdView, activityContext);
        AdEventBridge.DisplayedHandler<IWindowViewAdListener> handler = bridge.new DisplayedHandler<>();
        bridge.runOnConnectorThread(handler.createDisplayRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        windowListener.onAdDisplayedExtra(eventInfo, webAdView, activityContext);
        AdEventBridge.DisplayedExtraHandler<IWindowViewAdListener> handler = bridge.new DisplayedExtraHandler<>();
        bridge.runOnConnectorThread(handler.createDisplayExtraRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onCustomEvent(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        windowListener.onCustomEvent(eventInfo, webAdView, activityContext);
        AdEventBridge.CustomEventHandler<IWindowViewAdListener> handler = bridge.new CustomEventHandler<>();
        // Custom events follow the same order: inline call first, then scheduling. eventInfo
        // reaches both listeners as the same object.
        bridge.runOnConnectorThread(handler.createCustomEventRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onViewAttached(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        windowListener.onViewAttached(eventInfo, webAdView, activityContext);
        AdEventBridge.ViewAttachedHandler<IWindowViewAdListener> handler = bridge.new ViewAttachedHandler<>();
        bridge.runOnConnectorThread(handler.createAttachRunnable(fallbackListener, eventInfo,
                webAdView, activityContext));
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject eventInfo, Object adView, Object advertObject, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        // advertObject passes through uncast to both listeners, as in the two click callbacks.
        windowListener.onWebChromeClientEvent(eventInfo, webAdView, advertObject, activityContext);
        AdEventBridge.WebChromeClientHandler<IWindowViewAdListener> handler = bridge.new WebChromeClientHandler<>();
        bridge.runOnConnectorThread(handler.createChromeEventRunnable(fallbackListener, eventInfo,
                webAdView, advertObject, activityContext));
    }

} /* END OF CLASS */
