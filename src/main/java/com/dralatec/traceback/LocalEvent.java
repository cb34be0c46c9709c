/*
 * Base for local event handlers: onEvent receives the event's JSON and any extra arguments, and
 * the handler can keep a BroadcastReceiver with it.
 */
package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/**
 * A handler for a local event that a connector registers under the event's name.
 */
public abstract class LocalEvent {

    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject eventData, Object... args);

    /**
     * Returns null instead of throwing for a null array or an out-of-range index, e.g. index 2 of
     * a two-element array.
     */
    protected Object getParam(int index, Object[] args) {
        return args != null && index >= 0 && index < args.length ? args[index] : null;
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }
}
