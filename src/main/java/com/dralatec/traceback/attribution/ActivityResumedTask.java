/*
 * Forwards an activity's resume to the owning ad, clears its saved-state flag, marks it active and
 * starts tracking when needed.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityResumedTask extends SafeRunnable {
    private ActivityAd owner;
    private Activity activity;

    ActivityResumedTask(ActivityAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (owner.matchesActivity(activity)) {
            owner.getLifecycleListener().onActivityResumed(activity);
            owner.setStateSaved(false);
            owner.setActive(true);
            // Tracks when the ad is not yet shown or should reopen, but never for an activity that
            // is finishing.
            if ((!owner.isShown() || owner.shouldReopen()) && !activity.isFinishing()) {
                owner.trackActivity(activity, ActivityAd.trackingTarget(activity));
            }
            owner.setRestored(false);
        }
    }
}
