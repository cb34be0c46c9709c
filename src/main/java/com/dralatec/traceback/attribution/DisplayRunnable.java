/*
 * Wraps one onAdDisplayed call so it can be queued and run later. The constructor captures the
 * JSON, view and context, and safeRun passes them unchanged to the stored listener.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

// Calls the listener's onAdDisplayed; made by AdEventBridge.DisplayedHandler.
final class DisplayRunnable extends SafeRunnable {

    private IAdListener<Object, Object> listener;
    private JSONObject json;
    private View view;
    private Object context;

    DisplayRunnable(AdEventBridge.DisplayedHandler<?> handler, IAdListener<Object, Object> listener, JSONObject json,
            View view, Object context) {
        this.listener = listener;
        this.json = json;
        this.view = view;
        this.context = context;
    }

    @Override
    public final void safeRun() {
        listener.onAdDisplayed(json, view, context);
    }
}
