/*
 * Performs one queued request off the main thread, taking the callback as the first parameter and
 * the response supplier as the second. When the network receiver reports no connection, it
 * registers a CompletionCallback that hands the same pair back to the handler once the network
 * returns, and it does not call the supplier. Otherwise it calls the supplier and posts a success
 * or a failure notice to the main thread.
 */
package com.dralatec.traceback.attribution;

import android.os.AsyncTask;

import com.dralatec.traceback.LogUtils;

/**
 * The sub process for submitting requests asynchronously. The process waits for the
 * network connection to be available before proceeding.
 */
final class RequestTask extends AsyncTask<Object, Object, Object> {
    private static long decodeKey = 8886382112906627693L;
    
    private static String decodeString(String str) {
        char[] chars;
        if (null != str) {
            int i = guard1 + 19;
            guard2 = i % 128;
            if (0 == i % 2) {
                ((RequestTask) null).hashCode();
            }
            chars = str.toCharArray();
        } else {
            chars = null;
        }
        // The first four unscrambled chars act as a repeating key: each later char is XORed with
        // the key char at j % 4 and with (j - 4) times decodeKey, and those four are dropped from
        // the returned string.
        char[] decoded = CharShuffle.unscramble(decodeKey, chars);
        for (int j = 4; (j < decoded.length); j++) {
            int k = guard1 + 45;
            guard2 = k % 128;
            if (0 == k % 2) {}
            decoded[j] = (char) (decoded[j] ^ decoded[j % 4] ^ (j - 4) * decodeKey);
            int i2 = guard1 + 81;
            guard2 = i2 % 128;
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    final RequestHandler handler;
    RequestTask(RequestHandler handler) {
        super();
        this.handler = handler;
    }
    @Override
    protected final Object doInBackground(Object... params) {
        int i = guard2 + 35;
        guard1 = i % 128;
        if (i % 2 != 0) {}
        // The casts require params[0] to be a ResultCallback and params[1] a ResponseSupplier; any
        // other type throws ClassCastException.
        ResultCallback callback = ((ResultCallback) params[0]);
        RequestHandler.ResponseSupplier supplier = ((RequestHandler.ResponseSupplier) params[1]);
        if (!handler.networkReceiver.isConnected()) {
            handler.networkReceiver.addListener(new CompletionCallback(this, callback, supplier));
            int i2 = guard1 + 85;
            guard2 = i2 % 128;
            if (0 == i2 % 2) {}
        } else {
            try {
                HttpResponse response = supplier.get();
                if (null != response) {
                    String content = HttpRequester.getBody(response);
                    LogUtils.LogDebug(RequestHandler.TAG, decodeString("").intern() + content);
                    ThreadUtils.runOnMainThread(new DeliverResult(this, callback, response));
                } else {
                    ThreadUtils.runOnMainThread(new ResultNotifier(this, response, callback));
                }
            } catch (Exception e) {
                // Exceptions from the supplier or from reading the body reach onFailure with a
                // null response, called directly on this background thread rather than posted to
                // the main thread.
                callback.onFailure(null, decodeString("").intern() + e.getLocalizedMessage());
            }
        }
        return null;
    }
    private static int guard1 = 0;
    private static int guard2 = 1;
}
