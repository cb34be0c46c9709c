/*
 * Holds one pending onWebChromeClientEvent call, with the listener, JSON, view, originator and
 * context taken in the constructor. The call runs later on the thread the runnable is posted to.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

// Calls the listener's onWebChromeClientEvent; made by AdEventBridge.WebChromeClientHandler.
final class ChromeEventRunnable extends SafeRunnable {

    private IAdListener<Object, Object> listener;
    private JSONObject json;
    private View view;
    private Object originator;
    private Object context;

    ChromeEventRunnable(AdEventBridge.WebChromeClientHandler<?> handler, IAdListener<Object, Object> listener, JSONObject json,
            View view, Object originator, Object context) {
        this.listener = listener;
        this.json = json;
        this.view = view;
        this.originator = originator;
        this.context = context;
    }

    @Override
    public final void safeRun() {
        // Forwards the captured values in constructor order, originator third, matching the
        // listener's signature.
        listener.onWebChromeClientEvent(json, view, originator, context);
    }
}
