/*
 * Delivers one fetched key and value to its listener once FetchTask posts it to the main thread;
 * the values are the ones captured when it was built.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

final class Notifier extends SafeRunnable {

    private OnValueReceivedListener listener;

    private FetchTask outerTask;

    private String key;
    private String value;

    Notifier(FetchTask outerTask, OnValueReceivedListener listener, String key, String value) {
        this.outerTask = outerTask;
        this.listener = listener;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void safeRun() {
        listener.onValueReceived(key, value);
    }
}
