/*
 * Casts the Object view and context of each callback to View and Activity, then calls
 * AdEventBridge.fireViewEvent with one of the bridge's event constants and the fixed eventName.
 * Several callbacks share one event kind: both click callbacks send EVENT_INTG_AD_CLICKED, and the
 * callbacks that carry an advertObject pass it on as an extra argument. A null view or context
 * passes through the cast; any other type throws ClassCastException before anything is fired.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;

import org.json.JSONObject;

/**
 * Turns IViewAdListener callbacks into AdEventBridge.fireViewEvent calls, all tagged with the
 * eventName fixed at construction, as ActivityAdForwarder does.
 */
final class ViewAdsForwarder implements IViewAdListener {

    /**
     * The same bridge is both the target passed to fireViewEvent and the source of the event
     * constants.
     */
    private AdEventBridge bridge;
    private String eventName;

    ViewAdsForwarder(AdEventBridge bridge, String eventName) {
        this.bridge = bridge;
        this.eventName = eventName;
    }

    @Override
    public final void onAdClicked(JSONObject eventInfo, Object adView, Object advertObject, Object
            context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLICKED, eventName, eventInfo, view, advertObject, activityContext);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject eventInfo, Object adView, Object advertObject,
            Object context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        // Clicks reported from JavaScript use the same EVENT_INTG_AD_CLICKED as ordinary clicks,
        // so receivers cannot tell the two apart by event kind.
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLICKED, eventName, eventInfo, view, advertObject, activityContext);
    }

    @Override
    public final void onAdClosed(JSONObject eventInfo, Object adView, Object context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_CLOSED, eventName, eventInfo, view, activityContext);
    }

    @Override
    public final void onAdDisplayed(JSONObject eventInfo, Object adView, Object context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_DISPLAYED, eventName, eventInfo, view, activityContext);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject eventInfo, Object adView, Object context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        // A second display report gets its own kind, EVENT_INTG_AD_DISPLAYED_EXTRA, and is kept
        // apart from EVENT_INTG_AD_DISPLAYED.
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_AD_DISPLAYED_EXTRA, eventName, eventInfo, view, activityContext);
    }

    @Override
    public final void onCustomEvent(JSONObject eventInfo, Object adView, Object context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_CUSTOM, eventName, eventInfo, view, activityContext);
    }

    @Override
    public final void onViewAttached(JSONObject eventInfo, Object adView, Object context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        // onViewAttached is reported as EVENT_INTG_WEBVIEW_ATTACHED, not as a display.
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_INTG_WEBVIEW_ATTACHED, eventName, eventInfo, view, activityContext);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject eventInfo, Object adView, Object advertObject,
            Object context) {
        View view = (View) adView;
        Activity activityContext = (Activity) context;
        // Chrome client events keep their advertObject, just as the click events do.
        AdEventBridge.fireViewEvent(bridge, bridge.EVENT_WEB_CHROME_CLIENT, eventName, eventInfo, view, advertObject, activityContext);
    }

} /* END OF CLASS */
