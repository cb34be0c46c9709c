/*
 * Waits for the network receiver to report connectivity and then removes itself from it, so each
 * registration acts once. It then enqueues a new ValueRequest, built from its stored strings and
 * listener, on the loader's session.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.OnValueReceivedListener;

final class Retry implements BackgroundListener {

    private String key;
    private String value;
    private OnValueReceivedListener listener;

    private FetchTask task;

    Retry(FetchTask task, String key, String value, OnValueReceivedListener listener) {
        this.task = task;
        this.key = key;
        this.value = value;
        this.listener = listener;
    }

    @Override
    public void onNetworkAvailable() {
        final ValueLoader loader = task.resultHandler.callback.loader;
        loader.client.getNetworkReceiver().removeListener(Retry.this);
        loader.session.enqueueTask(new ValueRequest(loader, value, key, listener), false);
    }
}
