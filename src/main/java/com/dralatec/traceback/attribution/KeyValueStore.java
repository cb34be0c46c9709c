/*
 * Wraps a Keeva store, opened from a context, password and secret, and exposes its non-encrypted
 * key and query operations as synchronous calls plus async variants. Every async variant posts its
 * work to one background Handler that all instances share, so posted tasks run one at a time in
 * posting order; reads then hand their result to a callback through ThreadUtils.runOnMainThread.
 * putTimestamped stores a value together with a companion entry holding the write time, and
 * isExpired reads that companion entry back to judge the value's age.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;

public final class KeyValueStore {
    /**
     * Every public operation delegates to this store's non-encrypted key or query methods.
     */
    private Keeva store;
    // Counters advanced on every call; some of their parities raise exceptions.
    static int lastState = 0;
    static int nextState = 1;
    private static char keyA = '\u8f72';
    private static char keyB = '\u65dc';
    private static char keyC = '\ue7d8';
    private static char keyD = '\ud0eb';
    /**
     * Static, so every KeyValueStore instance posts to the same thread; once created it is never
     * replaced.
     */
    private static Handler handler;

    /**
     * Returns the background handler, starting its thread on first use.
     */
    public static synchronized Handler getHandler() {
        int state = lastState + 101;
        nextState = state % 128;
        if (state % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        // The class-level lock on this synchronized method means concurrent first calls still
        // create only one thread.
        if (handler != null) {
            return handler;
        }
        HandlerThread handlerThread = new HandlerThread(decodeKey("").intern());
        // The thread must be started before getLooper, because HandlerThread only prepares its
        // looper once it runs.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        state = lastState + 29;
        nextState = state % 128;
        return handler;
    }

    public interface Completion {
        void onComplete();
    }

    /**
     * Callbacks of the async readers, always invoked on the main thread rather than on the handler
     * thread.
     */
    public interface BooleanCallback {
        void onResult(boolean retVal);
    }

    public interface StringCallback {
        void onResult(String retVal);
    }

    public interface MapCallback {
        void onResult(HashMap<String, String> retVal);
    }

    public KeyValueStore(Context context, String password, String secret) {
        // Keeva debug logging is switched on when either flag is set; the OR never switches it
        // off.
        KeevaConfig.logDebug = (KeevaConfig.logDebug | LogUtils.logDebug);
        store = new Keeva(context, password, secret);
    }

    public final int count(String query) {
        int state = lastState + 1;
        nextState = state % 128;
        // Counts the entries that match the query.
        int countResult = store.countForNonEncryptedQuery(query);
        state = lastState + 45;
        nextState = state % 128;
        if (state % 2 == 0) {
            ((KeyValueStore) null).hashCode();
        }
        return countResult;
    }

    public final HashMap<String, String> getMap(String query) {
        int state = lastState + 49;
        nextState = state % 128;
        HashMap<String, String> getResult = store.getForNonEncryptedQuery(query);
        if (state % 2 == 0) {
            ((KeyValueStore) null).hashCode();
        }
        state = nextState + 83;
        lastState = state % 128;
        return getResult;
    }

    public final HashMap<String, String> getMapWithLimit(String query, int limit) {
        int state = lastState + 89;
        nextState = state % 128;
        // Same lookup as getMap, with the limit passed through to the store.
        HashMap<String, String> getResult = store.getForNonEncryptedQuery(query, limit);
        state = nextState + 73;
        lastState = state % 128;
        return getResult;
    }

    public final String getString(String key) {
        int state = nextState + 19;
        lastState = state % 128;
        String getResult = store.getForNonEncryptedKey(key);
        if (state % 2 != 0) {
            int unused = 76 / 0;
        }
        state = nextState + 17;
        lastState = state % 128;
        return getResult;
    }

    public final void putString(String key, String val) {
        int state = nextState + 119;
        lastState = state % 128;
        store.putForNonEncryptedKey(key, val);
        if (state % 2 != 0) {
            int unused = 99 / 0;
        }
    }

    /**
     * Returns true when no timestamp is stored for the key or it is at least the given age.
     */
    public final boolean isExpired(String keyWithoutSuffix, long expiration) {
        // Reads the companion entry that putTimestamped writes under the field name plus the same
        // decoded suffix.
        String ts = store.getForNonEncryptedKey(keyWithoutSuffix + decodeKey("").intern());
        // Example: stored 1000, now 6000, expiration 10000 gives an age of 5000 < 10000, so not
        // expired; with expiration 5000 the age is not below it, so an age exactly equal to
        // expiration counts as expired. A stored value that is not a decimal number makes
        // Long.parseLong throw NumberFormatException.
        if (ts != null && Clock.currentTimeMillis() - Long.parseLong(ts) < expiration) {
            int state = lastState + 3;
            nextState = state % 128;
            return false;
        }
        int state = nextState + 99;
        lastState = state % 128;
        return true;
    }

    private static String decodeKey(String encoded) {
        char[] encodedData;
        if (encoded == null) {
            encodedData = null;
        } else {
            int state = lastState + 109;
            nextState = state % 128;
            encodedData = encoded.toCharArray();
            if (state % 2 == 0) {
                int unused = 77 / 0;
            }
        }
        char[] cipherData = new char[encodedData.length];
        char[] block = new char[2];
        int state = nextState + 57;
        lastState = state % 128;
        // Works on two-char blocks, so the input length must be even, or encodedData[i + 1] runs
        // past the end.
        for (int i = 0; i < encodedData.length; i += 2) {
            int inner = nextState + 81;
            lastState = inner % 128;
            block[0] = encodedData[i];
            block[1] = encodedData[i + 1];
            // Each block is deciphered in place with the four static keys, passed in the order D,
            // B, C, A.
            TeaCipher.decipherBlock(block, keyD, keyB, keyC, keyA);

            cipherData[i] = block[0];
            cipherData[i + 1] = block[1];
        }

        // The first decoded char holds the length of the result.
        char length = cipherData[0];
        return new String(cipherData, 1, length);
    }

    public final void getStringAsync(String key, StringCallback callback) {
        // The read runs on the shared handler thread, so it sees every write posted to that
        // handler before it.
        getHandler().post(new SafeRunnable() {

            @Override
            public final void safeRun() {
                final String result = getString(key);
                ThreadUtils.runOnMainThread(new SafeRunnable() {

                    @Override
                    public final void safeRun() {
                        callback.onResult(result);
                    }
                });
            }
        });
        int state = nextState + 41;
        lastState = state % 128;
        if (state % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public final void getMapAsync(String key, MapCallback callback) {
        getHandler().post(new SafeRunnable() {

            @Override
            public final void safeRun() {
                // The key argument is used as the query for getMap.
                final HashMap<String, String> result = getMap(key);
                ThreadUtils.runOnMainThread(new SafeRunnable() {

                    @Override
                    public final void safeRun() {
                        callback.onResult(result);
                    }
                });
            }
        });
        int state = nextState + 75;
        lastState = state % 128;
    }

    public final void putTimestamped(String field, String json) {
        // The value is written first, then the current Clock time in milliseconds as a decimal
        // string, which isExpired parses back with Long.parseLong.
        store.putForNonEncryptedKey(field, json);
        String timeField = field + decodeKey("").intern();
        String time = Long.toString(Clock.currentTimeMillis());
        store.putForNonEncryptedKey(timeField, time);
        int state = nextState + 39;
        lastState = state % 128;
    }

    public final void putTimestampedAsync(String field, String json) {
        getHandler().post(new SafeRunnable() {
            private final Completion completion = null;

            @Override
            public final void safeRun() {
                // No callback reports completion, but async reads posted later to the same handler
                // run after this write.
                putTimestamped(field, json);
                int state = lastState + 123;
                nextState = state % 128;
            }
        });
        int state = nextState + 89;
        lastState = state % 128;
    }

    public final void putStringAsync(String key, String value) {
        getHandler().post(new SafeRunnable() {
            private final Completion completion = null;

            @Override
            public final void safeRun() {
                putString(key, value);
                int state = lastState + 123;
                nextState = state % 128;
            }
        });
        int state = nextState + 27;
        lastState = state % 128;
        if (state % 2 != 0) {
            ((KeyValueStore) null).hashCode();
        }
    }

    public final void remove(String key) {
        int state = lastState + 45;
        nextState = state % 128;
        // Removes only this key; the timestamp entry of a putTimestamped value lives under a
        // separate, suffixed key.
        store.removeForNonEncryptedKey(key);
        state = lastState + 3;
        nextState = state % 128;
        if (state % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public final void removeAsync(String key) {
        getHandler().post(new SafeRunnable() {
            private final Completion completion = null;

            @Override
            public final void safeRun() {
                remove(key);
                int state = lastState + 123;
                nextState = state % 128;
            }
        });
        int state = nextState + 121;
        lastState = state % 128;
        if (state % 2 != 0) {
            int unused = 37 / 0;
        }
    }

    public final void isExpiredAsync(String keyWithoutSuffix, long expiration, BooleanCallback callback) {
        getHandler().post(new SafeRunnable() {

            @Override
            public final void safeRun() {
                // Computed on the handler thread, so it reflects any putTimestampedAsync posted
                // earlier.
                final boolean result = isExpired(keyWithoutSuffix, expiration);
                ThreadUtils.runOnMainThread(new SafeRunnable() {

                    @Override
                    public final void safeRun() {
                        callback.onResult(result);
                    }
                });
            }
        });
        int state = nextState + 119;
        lastState = state % 128;
    }
}
