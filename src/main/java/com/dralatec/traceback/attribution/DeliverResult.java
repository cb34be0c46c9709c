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
        request = callback;
        result = response;
    }
    private ResultCallback request;
    private HttpResponse result;
    @Override
    public final void safeRun() throws Exception {
        request.onSuccess(result);
    }
}
