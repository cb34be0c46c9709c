/*
 * Runs one value fetch on a background thread. If the network receiver reports no connection, it
 * registers a Retry and stops; otherwise it requests the URL, parses the body as JSON, optionally
 * decrypts an embedded payload with ValueLoader.responseKey, checks the text against a charset,
 * stores it under the cache key and posts a Notifier to the main thread. The task reaches the
 * store, the network receiver and the request client through resultHandler.callback.loader. Every
 * path returns null, so results travel only through the store and the listener.
 */
package com.dralatec.traceback.attribution;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

import java.nio.charset.Charset;

import org.json.JSONObject;

final class FetchTask extends AsyncTask<Object, Object, Object> {

    /**
     * Package-visible so Retry can reach the owning loader through it after this task has
     * finished.
     */
    final ResultHandler resultHandler;

    FetchTask(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Source that decodeString copies its slices from; filled once by the static initializer
     * below.
     */
    private static char[] table;

    static {
        table = new char[]{};
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Parameters arrive by position in the order given to Clock.executeTask; a wrong type
            // or count ends in the outer catch.
            String fetchUrl = (String) params[0];
            String cacheKey = (String) params[1];
            OnValueReceivedListener callback = (OnValueReceivedListener) params[2];
            // When offline before the request, a Retry waits for connectivity and enqueues a new
            // request, and nothing is sent now.
            if (!resultHandler.callback.loader.client.getNetworkReceiver().isConnected()) {
                resultHandler.callback.loader.client.getNetworkReceiver().addListener(new Retry(FetchTask.this, fetchUrl, cacheKey, callback));
                return null;
            }
            try {
                HttpResponse resp = HttpRequester.fetch(fetchUrl);
                // Only status 200 counts as a result; a null response or any other code falls to
                // the else branch.
                if (resp != null && resp.getStatus().getCode() == 200) {
                    String body = HttpRequester.getBody(resp);
                    JSONObject json = new JSONObject(body);

                    String content = json.optString(decodeString("", new int[] {}, true).intern());
                    // A non-empty value under the first key means the body is replaced by the
                    // AES-decrypted payload, using the salt and IV values; otherwise the raw body
                    // is kept.
                    if (!TextUtils.isEmpty(content)) {
                        String salt = json.optString(decodeString("", new int[] {}, false).intern());
                        String iv = json.optString(decodeString("", new int[] {}, false).intern());
                        body = Clock.decryptAes(content, ValueLoader.responseKey, salt, iv);
                    }
                    // A body the named charset cannot encode is logged with the URL and dropped,
                    // so it is neither stored nor delivered.
                    if (!Charset.forName(decodeString("", new int[] {}, false).intern()).newEncoder().canEncode(body)) {
                        ErrorReporter.logError(decodeString(null, new int[] {}, true).intern(), decodeString("", new int[] {}, true).intern() + fetchUrl + decodeString(null, new int[] {}, true).intern(), null, false);
                        return null;
                    }
                    // The value is stored with a timestamp before the listener is scheduled on the
                    // main thread; an empty body is neither stored nor delivered.
                    if (!TextUtils.isEmpty(body)) {
                        resultHandler.callback.loader.store.putTimestamped(cacheKey, body);
                        ThreadUtils.postToMainThread(new Notifier(FetchTask.this, callback, cacheKey, body));
                    }
                } else {
                    // A failed status while offline is retried later; a failed status while online
                    // is dropped without logging.
                    if (!resultHandler.callback.loader.client.getNetworkReceiver().isConnected()) {
                        resultHandler.callback.loader.client.getNetworkReceiver().addListener(new Retry(FetchTask.this, fetchUrl, cacheKey, callback));
                    }
                }
            } catch (Exception e) {
                // Exceptions from the request or parsing lead to a Retry when offline and to a log
                // entry with the URL when online.
                if (!resultHandler.callback.loader.client.getNetworkReceiver().isConnected()) {
                    resultHandler.callback.loader.client.getNetworkReceiver().addListener(new Retry(FetchTask.this, fetchUrl, cacheKey, callback));
                } else {
                    ErrorReporter.logError(decodeString(null, new int[] {}, true).intern(), decodeString("", new int[] {}, false).intern() + fetchUrl, e, false);
                }
            }
        } catch (Exception e) {
            // Catches failures that happen before the request, such as bad parameter types, and
            // only logs them.
            ErrorReporter.logError(decodeString(null, new int[] {}, true).intern(), decodeString("", new int[] {}, false).intern(), e, false);
        }
        return null;
    }

    /**
     * Builds a string from the slice of table given by params as offset, length, shift and
     * rotation. With text, each char is rebuilt from the previous output char; then the buffer is
     * rotated, optionally reversed, and each char is lowered by shift.
     */
    private static String decodeString(String text, int[] params, boolean reverse) {
        byte[] sourceBytes;
        try {
            sourceBytes = text != null ? text.getBytes("") : null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int direction = params[3];

        char[] chunk = new char[length];
        System.arraycopy(table, offset, chunk, 0, length);


        char[] buffer = chunk;
        if (sourceBytes != null) {
            buffer = new char[length];
            int pos = 0;
            char prev = 0;

            while ((pos < length)) {
                int dir = sourceBytes[pos] == 1 ? 0 : 1;

                if (dir == 0) {
                    // With chunk char 3 and previous output 2, a byte of 1 gives 3*2+1-2 = 5, and
                    // any other byte gives 3*2-2 = 4.
                    buffer[pos] = (char) (((chunk[pos] << 1) + 1) - prev);
                } else {
                    buffer[pos] = (char) ((chunk[pos] << 1) - prev);
                }

                prev = buffer[pos];
                pos = pos + 1;
            }

        }

        // Rotates left by direction places: for length 4 and direction 1, abcd becomes bcda.
        if (direction > 0) {
            char[] temp = new char[length];
            System.arraycopy(buffer, 0, temp, 0, length);
            System.arraycopy(temp, 0, buffer, length - direction, direction);
            System.arraycopy(temp, direction, buffer, 0, length - direction);
        }

        // Reversal comes after rotation, so abcd with direction 1 and reverse set gives adcb.
        if (reverse) {
            char[] reversed = new char[length];
            int i = 0;
            while ((i < length)) {
                reversed[i] = buffer[length - i - 1];
                i++;
            }
            buffer = reversed;
        }

        if (shift > 0) {
            for (int j = 0; j < length; j++) {
                // Compound assignment narrows back to char, so values below zero wrap around
                // within the char range.
                buffer[j] -= params[2];
            }
        }

        return new String(buffer);
    }

    /** Rethrows the given throwable unchanged, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
