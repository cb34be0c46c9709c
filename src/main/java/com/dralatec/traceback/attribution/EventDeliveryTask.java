/*
 * Runs on the main thread, where EventBuildTask posts it, and passes the finished event to the
 * callback kept on that build task.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class EventDeliveryTask extends SafeRunnable {

    private JSONObject event;
    private EventBuildTask outer;

    @Override
    public final void safeRun() {
        this.outer.callback.onEventGenerated(event);
    }

    EventDeliveryTask(EventBuildTask outer, JSONObject event) {

        this.outer = outer;
        this.event = event;
    }
}
