/*
 * Carries a response and its callback from the background request task to the main thread, where
 * safeRun passes that response to the callback's onSuccess.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

/**
 * Hands a received response to the callback.
 */
final class DeliverResult extends SafeRunnable {
    private RequestTask outer;
    DeliverResult(RequestTask task, ResultCallback callback, HttpResponse response) {
        super();
        outer = task;
        this.callback = callback;
        result = response;
    }
    private ResultCallback callback;
    private HttpResponse result;
    @Override
    public final void safeRun() throws Exception {
        callback.onSuccess(result);
    }
}
