/*
 * Forwards an activity's destruction to the owning ad's lifecycle listener and may release the ad
 * for that activity.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityDestroyedTask extends SafeRunnable {
    private ActivityAd owner;
    private Activity activity;

    ActivityDestroyedTask(ActivityAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (owner.matchesActivity(activity)) {
            owner.getLifecycleListener().onActivityDestroyed(activity);
            // A destroy caused by a configuration change has isFinishing false, so the ad survives
            // the activity's recreation.
            if (owner.isCreatedOnce() && owner.isShown() && activity.isFinishing()) {
                owner.release(activity);
            }
        }
    }
}
