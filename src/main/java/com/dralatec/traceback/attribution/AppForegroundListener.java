/*
 * Declares seven per-activity callbacks with the same signatures as
 * Application.ActivityLifecycleCallbacks. It adds onAppSentToBackground and
 * onAppReturnedToForeground, which each also pass an activity.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks and the app's foreground changes, delivered by ActivityTracker.
 */
public interface AppForegroundListener {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    void onAppSentToBackground(Activity activity);

    void onAppReturnedToForeground(Activity activity);
}
