/*
 * Both methods return the same result, read from Build.FINGERPRINT on each call, so a test can
 * change the fingerprint between calls.
 */
package com.dralatec.traceback.attribution;

import android.os.Build;

/**
 * Tells whether the SDK runs under Robolectric. There the SDK classes are referenced as class
 * literals instead of being looked up by their names.
 */
public final class RobolectricCheck {

    public static boolean isEnabled() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    public static boolean useDirectClassReferences() {
        return isEnabled();
    }
}
