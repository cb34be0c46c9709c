/*
 * Front end for fetching remote values. The public fetch methods build a request path from an id
 * and a URL, and requestValue turns that path into a cache key and a fetch URL. It enqueues a
 * ValueRequest on the SyncManager and returns whatever the KeyValueStore already holds, possibly
 * null. Until markReady is called, requests wait in pending and are replayed afterwards in arrival
 * order. ResultHandler writes the allowed and loaded flags.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

public final class ValueLoader {

    private static char[] table;

    private static long seed;

    static String responseKey;

    static {
        // Must run before any decodeLookupString call, since responseKey and every literal below
        // read table and seed.
        initStatics();
        responseKey = decodeLookupString(79, '\0', 70).intern();
    }

    KeyValueStore store;

    private String serverBase;
    SyncManager session;
    RequestHandler client;
    /**
     * Guarded by this; while it is false, requestValue queues requests instead of enqueuing them.
     */
    private boolean finished = false;
    private List<Runnable> pending = new ArrayList<Runnable>();
    boolean allowed = false;
    boolean loaded = false;

    public ValueLoader(Context context, SyncManager syncManager, RequestHandler requestHandler, String serverBase) {
        this.session = syncManager;
        this.store = new KeyValueStore(context, decodeLookupString(0, '\0', 24).intern(), decodeLookupString(24, '\0', 17).intern());
        this.client = requestHandler;
        this.serverBase = serverBase;
    }

    /** Marks the loader as ready and runs the requests queued until now. */
    public final void markReady() {
        // The list is copied and cleared under the lock and run outside it, so replaying does not
        // hold up other threads; requests arriving after finished is set skip the list.
        List<Runnable> tasks;
        synchronized (this) {
            finished = true;
            tasks = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable t : tasks) {
            t.run();
        }
    }

    /**
     * The three public variants differ only in the two fixed strings placed around the URL.
     */
    public final String fetch(String id, String url, OnValueReceivedListener callback) {
        return fetchInternal(id, decodeLookupString(41, '\u8f75', 2).intern(), url, decodeLookupString(43, '\u9681', 6).intern(), callback);
    }

    public final String fetchWithRetry(String id, String url, OnValueReceivedListener callback) {
        return fetchInternal(id, decodeLookupString(49, '\u1b82', 2).intern(), url, decodeLookupString(43, '\u9681', 6).intern(), callback);
    }

    public final String fetchDirect(String id, String url, OnValueReceivedListener callback) {
        return fetchInternal(id, decodeLookupString(51, '\u14af', 4).intern(), url, decodeLookupString(55, '\udf59', 8).intern(), callback);
    }

    public final SyncManager getSettings() {
        return session;
    }

    private String fetchInternal(String id, final String startMarker, String url, final String endSlice, final OnValueReceivedListener callback) {
        // A null or empty id or url returns null without queuing anything.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) return null;

        return requestValue(decodeLookupString(63, '\u9660', 9).intern() + id + decodeLookupString(72, '\0', 1).intern() + startMarker
                + decodeLookupString(73, '\u1109', 5).intern() + url + decodeLookupString(78, '\u39f7', 1).intern() + endSlice, callback);
    }

    private String requestValue(String url, final OnValueReceivedListener callback) {
        // The cache key puts the server base and a separator before the path; the fetch URL is the
        // path with every separator replaced by another fixed string.
        final String cacheKey = getServerBase() + decodeLookupString(72, '\0', 1).intern() + url;
        final String fetchUrl = url.replace(decodeLookupString(72, '\0', 1).intern(), decodeLookupString(78, '\u39f7', 1).intern());

        // Until the loader is ready, requests are queued and run later.
        boolean fetchNow = true;
        synchronized (this) {
            // The check and the add share the lock with markReady, so each request is either in
            // the list before the replay copies it or sent directly.
            if (!finished) {
                pending.add(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        session.enqueueTask(new ValueRequest(ValueLoader.this, fetchUrl, cacheKey, callback), false);
                    }
                });
                fetchNow = false;
            }
        }
        if (fetchNow) {
            session.enqueueTask(new ValueRequest(ValueLoader.this, fetchUrl, cacheKey, callback), false);
        }
        // Returns at once with the stored value, which may be null; the fresh value arrives later
        // through the callback.
        return store.getString(fetchUrl);
    }

    static void initStatics() {
        table = new char[]{};

        seed = -3321481435392477434L;
    }

    /** Decodes a string from the obfuscated character table. */
    private static String decodeLookupString(int first, char second, int len) {
        char[] result = new char[len];
        for (int i = 0; i < len; ++i) {
            result[i] = (char) (table[i + first] ^ i * seed ^ second);
        }
        return new String(result);
    }

    private synchronized String getServerBase() {

        return serverBase;
    }

}
