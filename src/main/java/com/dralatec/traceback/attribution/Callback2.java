package com.dralatec.traceback.attribution;

import com.dralatec.traceback.OnValueReceivedListener;

final class Callback2 implements TimeListener {

    final ValueLoader loader;

    final String key;
    final String cacheKey;
    final OnValueReceivedListener listener;

    Callback2(ValueLoader loader, String key, String cacheKey, OnValueReceivedListener listener) {
        this.loader = loader;
        this.key = key;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    @Override
    public void onTimes(SyncManager session) {
        loader.store.isExpiredAsync(key, session.getCacheExpiryMs(), new ResultHandler(Callback2.this, session));

    }
}
