/*
 * Forwards an activity's creation to the owning ad's lifecycle listener, then resets the ad's
 * shown and active flags from the saved bundle, if one exists.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class ActivityCreatedTask extends SafeRunnable {
    private ActivityAd owner;
    private Activity activity;
    private Bundle bundle;

    ActivityCreatedTask(ActivityAd owner, Activity activity, Bundle bundle) {
        this.owner = owner;
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public final void safeRun() {
        if (owner.matchesActivity(activity)) {
            owner.getLifecycleListener().onActivityCreated(activity, bundle);
            owner.markCreated();
            owner.setActive(false);
            if (bundle != null) {
                // The key matches the one SaveInstanceStateTask writes, and a missing key reads as
                // false, so only an ad saved as shown becomes active again.
                owner.setShown(bundle.getBoolean(ActivityAd.savedStateKey()));
                if (owner.isShown()) {
                    owner.setActive(true);
                }
                owner.setRestored(true);
            } else {
                owner.setShown(false);
            }
        }
    }
}
