/*
 * Wraps one onViewAttached call so it can be posted and made later, with the listener and three
 * arguments fixed at construction.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

// Calls the listener's onViewAttached; made by AdEventBridge.ViewAttachedHandler.
final class AttachRunnable extends SafeRunnable {

    private IAdListener<Object, Object> listener;
    private JSONObject json;
    private View view;
    private Object context;

    AttachRunnable(AdEventBridge.ViewAttachedHandler<?> handler, IAdListener<Object, Object> listener, JSONObject json,
            View view, Object context) {
        this.listener = listener;
        this.json = json;
        this.view = view;
        this.context = context;
    }

    @Override
    public final void safeRun() {
        // Uses the captured references, not copies, so a JSON object changed after posting is seen
        // changed here.
        listener.onViewAttached(json, view, context);
    }
}
