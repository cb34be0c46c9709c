package com.dralatec.traceback.attribution;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

final class CallFunctionRunnable extends SafeRunnable {

    private static char key0 = '\ub9c7';
    private static char key1 = '\u7f16';
    private static char key2 = '\ub25c';
    private static char key3 = '\ub39f';

    final JsContextImpl jsContext;
    final WebViewBridge bridge;
    final JsCallback callback;
    final String name;
    final Object[] args;

    CallFunctionRunnable(JsContextImpl jsContext, WebViewBridge bridge, JsCallback callback, String name, Object[] args) {
        this.jsContext = jsContext;
        this.bridge = bridge;
        this.callback = callback;
        this.name = name;
        this.args = args;
    }

    @Override
    public void safeRun() {
        if (!jsContext.ready) {
            // Not ready yet: first evaluate the context function to obtain "result" and "detail",
            // the callback then runs the actual call.
            bridge.runOnMainThread(new ScriptEvalRunnable(bridge, jsContext.functionName, new JsContextCallback(this)));
        } else {
            // We're ready and can run the script!
            bridge.evaluate(callback, jsContext.result + decodeString("").intern() + name, args);
        }
    }

    // Deciphers the string two characters at a time; the first decoded character holds the length.
    private static String decodeString(String data) {
        char[] encoded = data != null ? data.toCharArray() : null;
        char[] decoded = new char[encoded.length];
        char[] block = new char[2];
        for (int i = 0; i < encoded.length; i += 2) {
            block[0] = encoded[i];
            block[1] = encoded[i + 1];
            CharBlockCipher.decipher(block, key0, key1, key2, key3);
            decoded[i] = block[0];
            decoded[i + 1] = block[1];
        }
        return new String(decoded, 1, decoded[0]);
    }
}
