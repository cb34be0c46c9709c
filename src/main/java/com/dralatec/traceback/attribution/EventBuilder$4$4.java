package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class EventBuilder$4$4 extends SafeRunnable {

    private JSONObject val$event;
    private EventBuilder$4 outer;

    @Override
    public final void safeRun() {
        this.outer.callback.onEventGenerated(val$event);
    }

    EventBuilder$4$4(EventBuilder$4 outer, JSONObject val$event) {

        this.outer = outer;
        this.val$event = val$event;
    }
}
