/*
 * Defines the ad events a listener receives. Each gets the ad's extra JSON properties, its params
 * of type K and its identifier of type T. The two click forms and the web chrome event take one
 * more Object, and every subinterface here sets both K and T to Object.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public interface IAdListener<K, T> {

    void onAdDisplayed(JSONObject additionalProperties, K params, T identifier);

    void onAdDisplayedExtra(JSONObject additionalProperties, K params, T identifier);

    void onAdClickedFromJs(JSONObject additionalProperties, K params, Object idObj, T identifier);

    void onAdClicked(JSONObject additionalProperties, K params, Object idObj, T identifier);

    void onAdClosed(JSONObject additionalProperties, K params, T identifier);

    void onViewAttached(JSONObject additionalProperties, K params, T identifier);

    void onWebChromeClientEvent(JSONObject additionalProperties, K params, Object obj, T identifier);

    void onCustomEvent(JSONObject additionalProperties, K params, T identifier);
}
