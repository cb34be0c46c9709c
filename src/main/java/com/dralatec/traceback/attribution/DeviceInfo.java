/*
 * Caches the pixel width and height of the last activity passed to updateScreenSize. Both are
 * written in one locked step, but each getter locks alone, so two reads can come from different
 * updates.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The display size of the current activity, kept for the device info of the events.
 */
public final class DeviceInfo {

    /**
     * Zero until updateScreenSize first runs.
     */
    private static int screenWidth;
    private static int screenHeight;

    static synchronized void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    static synchronized int getScreenWidth() {
        return screenWidth;
    }

    static synchronized int getScreenHeight() {
        return screenHeight;
    }
}
