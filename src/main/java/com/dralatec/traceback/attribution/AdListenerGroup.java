/*
 * Fans each IWebViewAdListener callback out to a list of IAdListener, passing the JSON, view,
 * originator and context unchanged. add rejects a listener already present, so no listener hears
 * an event twice, and nothing here removes one. The list is copy-on-write, so an add from another
 * thread, or from inside a callback, does not disturb a loop already running.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IWebViewAdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Hands each ad event on to every listener added, in the order they were added.
 */
final class AdListenerGroup implements IWebViewAdListener {

    /**
     * Each loop iterates the snapshot that exists when it starts, so a listener added during a
     * dispatch hears only later events.
     */
    private List<IAdListener<Object, Object>> listeners = new CopyOnWriteArrayList<>();

    void add(IAdListener<Object, Object> listener) {
        // contains compares with equals, so an equal listener added again keeps the position of
        // its first add.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void onAdDisplayed(JSONObject json, Object view, Object context) {
        // Runs on the caller's thread. A listener that throws ends the loop, so the listeners
        // after it miss this event.
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onAdDisplayed(json, view, context);
        }
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject json, Object view, Object context) {
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onAdDisplayedExtra(json, view, context);
        }
    }

    @Override
    public final void onAdClickedFromJs(JSONObject json, Object view, Object originator, Object context) {
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onAdClickedFromJs(json, view, originator, context);
        }
    }

    @Override
    public final void onAdClicked(JSONObject json, Object view, Object originator, Object context) {
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onAdClicked(json, view, originator, context);
        }
    }

    @Override
    public final void onAdClosed(JSONObject json, Object view, Object context) {
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onAdClosed(json, view, context);
        }
    }

    @Override
    public final void onViewAttached(JSONObject json, Object view, Object context) {
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onViewAttached(json, view, context);
        }
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject json, Object view, Object originator, Object context) {
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onWebChromeClientEvent(json, view, originator, context);
        }
    }

    @Override
    public final void onCustomEvent(JSONObject json, Object view, Object context) {
        for (IAdListener<Object, Object> listener : listeners) {
            listener.onCustomEvent(json, view, context);
        }
    }
}
