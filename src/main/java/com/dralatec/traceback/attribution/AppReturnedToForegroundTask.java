/*
 * Forwards the app's return to the foreground, seen through this activity, to the owning ad's
 * lifecycle listener when the ad matches the activity.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class AppReturnedToForegroundTask extends SafeRunnable {
    private ActivityAd owner;
    private Activity activity;

    AppReturnedToForegroundTask(ActivityAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (owner.matchesActivity(activity)) {
            owner.getLifecycleListener().onAppReturnedToForeground(activity);
        }
    }
}
