/*
 * Exposes a JsContext whose callFunction passes each call, with its callback, name and arguments,
 * to the WebViewBridge main thread as a CallFunctionRunnable. That runnable reads the
 * package-private fields: while ready is false it first evaluates the function named by
 * functionName, otherwise it builds the call from result. toString joins decoded text around
 * result and detail.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;

/**
 * An implementation of {@link JsContext}.
 */
public final class JsContextImpl implements JsContext {

    private static short[] shortTable;
    private static byte[] byteTable = {};
    private static int charBase = -77459169;
    private static int lengthBias = 14;
    private static int tableOffset = 122812119;

    private WebViewBridge scheduler;
    String functionName;

    /**
     * Read by CallFunctionRunnable to choose between evaluating functionName first and calling
     * directly.
     */
    boolean ready;
    String result;
    String detail;

    public JsContextImpl(WebViewBridge scheduler, String functionName) {
        this.scheduler = scheduler;
        this.functionName = functionName;
    }

    @Override
    public String toString() {
        return decodeString(77459243, (byte) 0, -4, (short) 0, -122812119).intern() + result
                + decodeString(77459227, (byte) 0, -13, (short) 0, -122812110).intern() + detail
                + decodeString(77459210, (byte) 0, -13, (short) 0, -122812110).intern();
    }

    @Override
    public void callFunction(JsCallback callback, String name, Object... args) {
        // With no scheduler the call is dropped and the callback is never invoked.
        if (scheduler != null) {
            scheduler.runOnMainThread(new CallFunctionRunnable(this, scheduler, callback, name, args));
        }
    }

    // Rebuilds a string from the obfuscation tables: each character is the previous one plus a table delta.
    private static String decodeString(int base, byte mask, int lengthOffset, short delta, int start) {
        StringBuilder builder = new StringBuilder();
        int length = lengthOffset + lengthBias;
        // A computed length of -1 means the real length is read from the table slot at tableOffset
        // + start.
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[tableOffset + start] + lengthBias);
            } else {
                length = (short) (shortTable[tableOffset + start] + lengthBias);
            }
        }
        if (length > 0) {
            // Deltas are read backwards from the end of this string's span, shifted one slot when
            // that first slot held the length.
            int index = tableOffset + (start + length - 2) + (lengthFromTable ? 1 : 0);
            char c = (char) (charBase + base);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                if (byteTable != null) {
                    c += (byte) (byteTable[index] + delta) ^ mask;
                } else {
                    c += (short) (shortTable[index] + delta) ^ mask;
                }
                index--;
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
