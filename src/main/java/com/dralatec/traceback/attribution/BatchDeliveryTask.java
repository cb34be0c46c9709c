/*
 * Posted to the main thread by BatchBuildTask. It passes the finished batch to that task's
 * callback, read through the outer reference when it runs.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class BatchDeliveryTask extends SafeRunnable {

    private JSONObject event;
    private BatchBuildTask outer;

    @Override
    public final void safeRun() {
        this.outer.callback.onEventGenerated(event);
    }

    BatchDeliveryTask(BatchBuildTask outer, JSONObject event) {

        this.outer = outer;
        this.event = event;
    }
}
