/*
 * Keeps receivers and their filters in two lists indexed in step, one entry per register call.
 * sendBroadcast collects the matching receivers under the lock and posts their delivery outside
 * it, so onReceive runs on the main thread without the lock held.
 */
package com.dralatec.traceback.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers broadcasts inside the process: each receiver whose filter matches the intent gets it
 * on the main thread.
 */
public final class DataCleaner {
    private static DataCleaner instance;

    private final Context context;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private DataCleaner(Context context) {
        this.context = context;
    }

    public static synchronized DataCleaner getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so an activity passed in is not held by the
            // singleton.
            instance = new DataCleaner(context.getApplicationContext());
        }
        return instance;
    }

    public final synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public final synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Walks backward so a removal does not shift entries still to be checked. Every entry of
        // this receiver, compared by identity, is removed.
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    public final void sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> matching = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < receivers.size(); i++) {
                // match returns a negative code when the filter does not match; false skips
                // resolving a type through the resolver.
                if (filters.get(i).match(context.getContentResolver(), intent, false, null) >= 0) {
                    matching.add(receivers.get(i));
                }
            }
        }
        if (matching.isEmpty()) {
            return;
        }
        ThreadUtils.postToMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Iterates the copy taken under the lock, so a receiver unregistered after the
                // match still gets this intent.
                for (BroadcastReceiver receiver : matching) {
                    receiver.onReceive(context, intent);
                }
            }
        });
    }
}
