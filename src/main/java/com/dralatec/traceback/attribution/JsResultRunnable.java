/*
 * Deferred half of JsCallbackForwarder.onResult: hands the captured result string, unchanged and
 * unchecked, to the wrapped callback's onResult.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

final class JsResultRunnable extends SafeRunnable {

    private String result;
    private JsCallbackForwarder forwarder;

    JsResultRunnable(JsCallbackForwarder forwarder, String result) {
        this.forwarder = forwarder;
        this.result = result;
    }

    @Override
    public final void safeRun() {
        forwarder.callback.onResult(result);
    }

}
