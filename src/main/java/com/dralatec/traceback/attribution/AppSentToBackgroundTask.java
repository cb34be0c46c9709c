/*
 * Forwards the app going to the background, seen through this activity, to the owning ad's
 * lifecycle listener only when the ad matches it.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class AppSentToBackgroundTask extends SafeRunnable {
    private ActivityAd owner;
    private Activity activity;

    AppSentToBackgroundTask(ActivityAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (owner.matchesActivity(activity)) {
            owner.getLifecycleListener().onAppSentToBackground(activity);
        }
    }
}
