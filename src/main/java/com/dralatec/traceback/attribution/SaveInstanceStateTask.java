/*
 * Forwards an activity's state save to the owning ad's lifecycle listener, stores the ad's shown
 * flag in the bundle and marks the state as saved.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class SaveInstanceStateTask extends SafeRunnable {
    private ActivityAd owner;
    private Activity activity;
    private Bundle bundle;

    SaveInstanceStateTask(ActivityAd owner, Activity activity, Bundle bundle) {
        this.owner = owner;
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public final void safeRun() {
        if (owner.matchesActivity(activity)) {
            owner.getLifecycleListener().onActivitySaveInstanceState(activity, bundle);
            if (bundle != null) {
                // ActivityCreatedTask reads this key back, so a recreated activity remembers that
                // the ad was shown.
                bundle.putBoolean(ActivityAd.savedStateKey(), owner.isShown());
            }
            owner.setStateSaved(true);
        }
    }
}
