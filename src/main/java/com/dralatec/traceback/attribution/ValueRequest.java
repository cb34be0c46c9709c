/*
 * Holds one value lookup, made of loader, key, cacheKey and listener, until the session config
 * arrives. onConfig then asks the loader's store, asynchronously, whether key is older than the
 * session's cache expiry, and hands the answer to a ResultHandler built from this request and the
 * session.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.OnValueReceivedListener;

final class ValueRequest implements TimeListener {

    final ValueLoader loader;

    final String key;
    final String cacheKey;
    final OnValueReceivedListener listener;

    ValueRequest(ValueLoader loader, String key, String cacheKey, OnValueReceivedListener listener) {
        this.loader = loader;
        this.key = key;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    @Override
    public void onConfig(SyncManager session) {
        // The request has no result of its own; all further work happens in the ResultHandler once
        // the store answers.
        loader.store.isExpiredAsync(key, session.getCacheExpiryMs(), new ResultHandler(ValueRequest.this, session));

    }
}
