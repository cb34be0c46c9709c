/*
 * Receives the store's boolean answer and records it in the loader's allowed flag on the first
 * delivery only. A FetchTask then starts if the session feature is enabled and that recorded flag
 * is true.
 */
package com.dralatec.traceback.attribution;

final class ResultHandler implements KeyValueStore.BooleanCallback {

    private SyncManager session;

    final ValueRequest callback;

    ResultHandler(ValueRequest callback, SyncManager session) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public void onResult(boolean result) {
        synchronized (this) {
            if (!callback.loader.loaded) {
                callback.loader.allowed = result;
                callback.loader.loaded = true;
            }
        }
        if (session.isFeatureEnabled() && callback.loader.allowed) {
            Clock.executeTask(new FetchTask(ResultHandler.this), callback.cacheKey, callback.key, callback.listener);
        }
    }
}
