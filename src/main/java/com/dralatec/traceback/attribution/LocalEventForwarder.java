/*
 * LocalEvent wrapper that defers the wrapped event's onEvent by posting a LocalEventRunnable to
 * the agent's connector handler.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class LocalEventForwarder extends LocalEvent {

    private AdEventBridge bridge;
    final LocalEvent event;

    LocalEventForwarder(AdEventBridge bridge, LocalEvent event) {
        this.bridge = bridge;
        this.event = event;
    }

    @Override
    public final void onEvent(JSONObject info, Object... params) {
        // Done before posting, so the wrapped event already holds this wrapper's receiver when its
        // onEvent runs.
        event.setBroadcastReceiver(getBroadcastReceiver());
        LocalEventRunnable myRun = new LocalEventRunnable(this, info, params);
        bridge.getAgent().getConnectorHandler().post(myRun);
    }

} /* END OF CLASS */
