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
    public void onBackground() {
        final ValueLoader attributionController = task.resultHandler.callback.loader;
        attributionController.client.getStorage().removeListener(Retry.this);
        attributionController.session.enqueueTask(new Callback2(attributionController, value, key, listener), false);
    }
}
