/*
 * Forwards an activity's stop to the owning ad's lifecycle listener and releases the ad already at
 * stop when it was created, is not destroyed and its activity is finishing.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityStoppedTask extends SafeRunnable {
    private ActivityAd owner;
    private Activity activity;

    ActivityStoppedTask(ActivityAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (owner.matchesActivity(activity)) {
            owner.getLifecycleListener().onActivityStopped(activity);
            if (owner.isCreatedOnce() && !owner.isDestroyed() && activity.isFinishing()) {
                owner.release(activity);
            }
        }
    }
}
