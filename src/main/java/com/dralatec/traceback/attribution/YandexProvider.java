/*
 * Asks the AppMetrica SDK for its deferred deep-link parameters and forwards them to an EventSink
 * under EVENT_NAME.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.yandex.metrica.DeferredDeeplinkParametersListener;
import com.yandex.metrica.YandexMetrica;

import java.util.Map;

/**
 * Reports the install attribution that the Yandex AppMetrica SDK has received: the parameters of
 * the install referrer.
 */
public final class YandexProvider implements ReferrerLoader {

    // the event name; it is hidden and has no value here
    public static String EVENT_NAME;

    @Override
    public final void load(Context context, final EventSink eventSink) {
        // The result comes through the listener, not a return value; eventSink is final so that
        // the anonymous class can capture it.
        YandexMetrica.requestDeferredDeeplinkParameters(new DeferredDeeplinkParametersListener() {
            @Override
            public void onParametersLoaded(Map<String, String> parameters) {
                // The map is dispatched as the SDK delivered it, with null as the third argument.
                eventSink.dispatch(EVENT_NAME, parameters, null);
            }

            @Override
            public void onError(Error error, String referrer) {
                // no attribution to report
            }
        });
    }
}
