/*
 * Runs on the main thread after a request yields no response and reports a failure to the
 * callback, with a message that ends in the response's status code, or in -1 when there is no
 * response to read it from.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

/**
 * Reports a missing response to the callback as a failure, with the status code or -1.
 */
final class ResultNotifier extends SafeRunnable {
    private static char[] decodeChars = {};
    private static long decodeKey = -1826278470036037729L;
    
    private static String decodeString(int i, char c, int str) {
        char[] chars;
        int i3 = guard1 + 85;
        guard2 = i3 % 128;
        if ((i3 % 2 == 0 ? '\\' : 'N') != 'N') chars = new char[str];
        else {
            chars = new char[str];
        }
        int j = guard1 + 45;
        guard2 = j % 128;
        if (0 != j % 2) {}
        for (int k = 0; ; k++) {
            if (k < str) chars[k] = (char) (decodeChars[i + k] ^ k * decodeKey ^ c);
            else {
                return new String(chars);
            }
        }
    }

    private static int guard1 = 0;
    private static int guard2 = 1;
    private RequestTask outer;
    ResultNotifier(RequestTask task, HttpResponse result, ResultCallback callback) {
        super();
        outer = task;
        this.result = result;
        this.callback = callback;
    }
    private HttpResponse result;
    private ResultCallback callback;
    @Override
    public final void safeRun() throws Exception {
        // The code stays -1 unless a response is present, so a null result is reported as -1
        // instead of being dereferenced.
        int code = -1;
        int i = guard2 + 57;
        guard1 = i % 128;
        if (0 != i % 2) {}
        if (null != result) {
            int i2 = guard2 + 43;
            guard1 = i2 % 128;
            if (0 != i2 % 2) {}
            
            code = result.getStatus().getCode();
        }
        // The callback receives the result itself, which may be null, together with the message.
        callback.onFailure(result, decodeString(0, '\u0f7b', 69).intern() + code);
    }
}
