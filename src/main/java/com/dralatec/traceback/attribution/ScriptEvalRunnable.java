/*
 * Captures the bridge, function name and callback so the evaluation can be queued and run later.
 * safeRun passes the name alone, with no arguments, to the bridge's two-argument evaluate.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

/**
 * Evaluates a function in the bridge's headless WebView and hands the result to the callback.
 */
final class ScriptEvalRunnable extends SafeRunnable {

    private WebViewBridge bridge;
    private String functionName;
    private JsCallback callback;

    ScriptEvalRunnable(WebViewBridge bridge, String functionName, JsCallback callback) {
        this.bridge = bridge;
        this.functionName = functionName;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        bridge.evaluate(callback, functionName);
    }
}
