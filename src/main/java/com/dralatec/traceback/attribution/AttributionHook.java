/*
 * Reads the attribution string that Kochava's Tracker holds. When that string is a JSON object, it
 * dispatches it as a flat map under EVENT_NAME to the given sink. Instances come only from create.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.kochava.base.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the install attribution that the Kochava SDK has received.
 */
public final class AttributionHook implements ReferrerLoader {

    // the event name; it is hidden and has no value here
    public static String EVENT_NAME;

    private AttributionHook() {
    }

    static ReferrerLoader create() {
        return new AttributionHook();
    }

    @Override
    public final void load(Context context, final EventSink eventSink) {
        String attribution = Tracker.getAttribution();
        // TextUtils.isEmpty is true for both null and an empty string, so a missing attribution
        // sends nothing and is never parsed.
        if (TextUtils.isEmpty(attribution)) {
            return;
        }
        try {
            eventSink.dispatch(EVENT_NAME, JsonUtils.toStringMap(new JSONObject(attribution)), null);
        } catch (JSONException ex) {
            // an attribution that is no JSON object is not reported
        }
    }
}
