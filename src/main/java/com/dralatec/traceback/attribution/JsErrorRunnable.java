/*
 * Deferred half of JsCallbackForwarder.onError: passes the captured message, unchanged and
 * unchecked, to the wrapped callback's onError.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

final class JsErrorRunnable extends SafeRunnable {

    private String message;
    private JsCallbackForwarder forwarder;

    JsErrorRunnable(JsCallbackForwarder forwarder, String message) {
        this.forwarder = forwarder;
        this.message = message;
    }

    @Override
    public final void safeRun() {
        forwarder.callback.onError(message);
    }

}
