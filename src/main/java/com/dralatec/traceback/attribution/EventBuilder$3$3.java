package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class EventBuilder$3$3 extends SafeRunnable {

    private JSONObject val$event;
    private EventBuilder$3 outer;

    @Override
    public final void safeRun() {
        this.outer.callback.onEventGenerated(val$event);
    }

    EventBuilder$3$3(EventBuilder$3 outer, JSONObject val$event) {

        this.outer = outer;
        this.val$event = val$event;
    }
}
