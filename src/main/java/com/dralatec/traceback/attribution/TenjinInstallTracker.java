/*
 * Asks the Tenjin SDK for its deeplink data and passes the map it returns to the event sink under
 * EVENT_NAME, with null as the third argument. Nothing is sent until the SDK calls back.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;

import java.util.Map;

/**
 * Reports the install attribution that the Tenjin SDK has received.
 */
public final class TenjinInstallTracker implements ReferrerLoader {

    // the event name; it is hidden and has no value here
    public static String EVENT_NAME;

    @Override
    public final void load(Context context, final EventSink eventSink) {
        TenjinSDK.getInstance(context).getDeeplink(new Callback() {
            @Override
            public void onSuccess(boolean clickedTenjinLink, boolean isFirstSession, Map<String, String> data) {
                // The callback's two flags are dropped, so a receiver cannot tell a first session
                // or a Tenjin link click from the map alone.
                eventSink.dispatch(EVENT_NAME, data, null);
            }
        });
    }
}
