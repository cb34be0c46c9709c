/*
 * Reports each activity-hosted ad callback to AdEventBridge as a view event and does nothing else.
 * No listener is called and no thread hop happens here, so any threading belongs to fireViewEvent.
 * Each method casts its two untyped arguments, then makes one static fireViewEvent call. The
 * argument tail depends on whether the callback carries an advertObject.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;

import org.json.JSONObject;

/**
 * Turns IActivityAdListener callbacks into AdEventBridge.fireViewEvent calls, all tagged with the
 * eventName fixed at construction. Every method casts adView to WebView and context to Activity.
 * Any other non-null type throws ClassCastException before the bridge is reached; null passes both
 * casts.
 */
final class ActivityAdForwarder implements IActivityAdListener {

    /**
     * Passed as the first argument of every static fireViewEvent call, and also read for its
     * event-type constants.
     */
    private AdEventBridge bridge;
    /**
     * Fixed per instance and sent with every event, so one forwarder reports all its callbacks
     * under one name.
     */
    private String eventName;

    /**
     * Neither argument is validated; both are kept as given for the life of the forwarder.
     */
    ActivityAdForwarder(AdEventBridge bridge, String eventName) {
        this.bridge = bridge;
        this.eventName = eventName;
    }

    @Override
    public final void onAdClicked(JSONObject eventInfo, Object adView, Object advertObject, Object
            context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLICKED, eventName, eventInfo, webAdView, advertObject, activityContext);
    }

    /**
     * Reports with EVENT_INTG_AD_CLICKED, the same constant onAdClicked uses, so the bridge
     * receives the same arguments from both callbacks.
     */
    @Override
    public final void onAdClickedFromJs(JSONObject eventInfo, Object adView, Object advertObject,
            Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLICKED, eventName, eventInfo, webAdView, advertObject, activityContext);
    }

    @Override
    public final void onAdClosed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        // Callbacks that carry no advertObject use the fireViewEvent form without it.
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLOSED, eventName, eventInfo, webAdView, activityContext);
    }

    @Override
    public final void onAdDisplayed(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_DISPLAYED, eventName, eventInfo, webAdView, activityContext);
    }

    /**
     * Uses EVENT_INTG_AD_DISPLAYED_EXTRA rather than the EVENT_INTG_AD_DISPLAYED constant of
     * onAdDisplayed.
     */
    @Override
    public final void onAdDisplayedExtra(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_DISPLAYED_EXTRA, eventName, eventInfo, webAdView, activityContext);
    }

    /**
     * Reported under EVENT_CUSTOM; eventInfo passes through unchanged, so any custom payload is
     * the caller's own JSON.
     */
    @Override
    public final void onCustomEvent(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_CUSTOM, eventName, eventInfo, webAdView, activityContext);
    }

    @Override
    public final void onViewAttached(JSONObject eventInfo, Object adView, Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_WEBVIEW_ATTACHED, eventName, eventInfo, webAdView, activityContext);
    }

    /**
     * Carries advertObject, so it uses the seven-argument fireViewEvent form, like the two click
     * callbacks.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject eventInfo, Object adView, Object advertObject,
            Object context) {
        WebView webAdView = (WebView)adView;
        Activity activityContext = (Activity)context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_WEB_CHROME_CLIENT, eventName, eventInfo, webAdView, advertObject, activityContext);
    }

} /* END OF CLASS */
