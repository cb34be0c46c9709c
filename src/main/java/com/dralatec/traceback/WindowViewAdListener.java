/*
 * Gives every IWindowViewAdListener callback an empty body, so a listener for an ad in a window
 * view can subclass this and override only the events it needs.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public class WindowViewAdListener implements IWindowViewAdListener {

    @Override
    public void onAdDisplayed(JSONObject additionalProperties, Object params, Object identifier) {
    }

    @Override
    public void onAdDisplayedExtra(JSONObject additionalProperties, Object params, Object identifier) {
    }

    @Override
    public void onAdClickedFromJs(JSONObject additionalProperties, Object params, Object idObj, Object identifier) {
    }

    @Override
    public void onAdClicked(JSONObject additionalProperties, Object params, Object idObj, Object identifier) {
    }

    @Override
    public void onAdClosed(JSONObject additionalProperties, Object params, Object identifier) {
    }

    @Override
    public void onViewAttached(JSONObject additionalProperties, Object params, Object identifier) {
    }

    @Override
    public void onWebChromeClientEvent(JSONObject additionalProperties, Object params, Object obj, Object identifier) {
    }

    @Override
    public void onCustomEvent(JSONObject additionalProperties, Object params, Object identifier) {
    }
}
