/*
 * Sends AD_CLOSE through the bridge with the activity's JSON as payload; every other callback
 * keeps the parent's empty body.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;

/**
 * The lifecycle listener of a connector's ActivityAd: it hears the callbacks of the ad's activity
 * only, and when that activity goes for good it sends the close of the ad through the bridge.
 */
final class ActivityAdCloser extends ActivityLifecycleListener {

    private AdEventBridge bridge;

    ActivityAdCloser(AdEventBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // isFinishing is false when the system destroys the activity only to recreate it, as on
        // rotation, so no close is sent then.
        if (activity.isFinishing()) {
            bridge.sendEvent(AdEvent.AD_CLOSE, bridge.buildActivityJson(activity));
        }
    }
}
