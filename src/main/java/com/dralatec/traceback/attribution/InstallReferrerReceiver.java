/*
 * Hands every broadcast it receives, with its context and intent, straight to
 * ReferrerStore.saveFromIntent, which does the keeping. onReceive adds no checks of its own.
 */
package com.dralatec.traceback.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the install referrer broadcast of the store and keeps the referrer, which
 * {@link ReferrerStore#load} reports later.
 */
public final class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        ReferrerStore.saveFromIntent(context, intent);
    }
}
