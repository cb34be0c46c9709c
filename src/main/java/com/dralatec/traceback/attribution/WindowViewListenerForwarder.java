/*
 * Adapts window-view ad callbacks to AdEventBridge. Each method casts the untyped adView to
 * WebView and context to View, then calls the static fireViewEvent with the stored bridge, an
 * event constant read from that bridge, the eventName given at construction and the callback's
 * payload. The two fields are set once in the constructor and only read afterwards, so callbacks
 * can arrive in any order and any number of times.
 */
package com.dralatec.traceback.attribution;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import org.json.JSONObject;

/**
 * Turns IWindowViewAdListener callbacks into AdEventBridge.fireViewEvent calls, all tagged with the
 * eventName fixed at construction, as ActivityAdForwarder does. Here context is the window's root
 * View.
 */
final class WindowViewListenerForwarder implements IWindowViewAdListener {

    /**
     * Source of the EVENT_ constants that pick the event type, and the first argument of every
     * fireViewEvent call.
     */
    private AdEventBridge bridge;
    /**
     * Passed unchanged with every event, so one forwarder reports all its callbacks under a single
     * name.
     */
    private String eventName;

    WindowViewListenerForwarder(AdEventBridge bridge, String eventName) {
        this.bridge = bridge;
        this.eventName = eventName;
    }

    @Override
    public final void onAdClicked(JSONObject eventInfo, Object adView, Object advertObject, Object
            context) {
        // The casts throw ClassCastException when adView is not a WebView or context is not a
        // View; a null passes through both casts unchanged.
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLICKED, eventName, eventInfo, webAdView, advertObject, activityContext);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject eventInfo, Object adView, Object advertObject,
            Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        // Fires the same clicked event constant as onAdClicked, so the two callbacks reach the
        // bridge identically.
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLICKED, eventName, eventInfo, webAdView, advertObject, activityContext);
    }

    @Override
    public final void onAdClosed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        // Closed, displayed, custom and attached events use the fireViewEvent overload without
        // advertObject; the click and chrome-client callbacks pass it through.
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLOSED, eventName, eventInfo, webAdView, activityContext);
    }

    @Override
    public final void onAdDisplayed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_DISPLAYED, eventName, eventInfo, webAdView, activityContext);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_DISPLAYED_EXTRA, eventName, eventInfo, webAdView, activityContext);
    }

    @Override
    public final void onCustomEvent(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_CUSTOM, eventName, eventInfo, webAdView, activityContext);
    }

    @Override
    public final void onViewAttached(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_WEBVIEW_ATTACHED, eventName, eventInfo, webAdView, activityContext);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject eventInfo, Object adView, Object advertObject,
            Object context) {
        WebView webAdView = (WebView) adView;
        View activityContext = (View) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_WEB_CHROME_CLIENT, eventName, eventInfo, webAdView, advertObject, activityContext);
    }

} /* END OF CLASS */
