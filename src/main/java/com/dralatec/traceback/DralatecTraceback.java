/*
 * Public front for DralatecTracebackImpl. start hands the activity and server address to its
 * singleton, and the private constructor stops anyone from creating the class.
 */
package com.dralatec.traceback;

import android.app.Activity;

import com.dralatec.traceback.attribution.DralatecTracebackImpl;

/**
 * The SDK's entry: the host app calls start once, from its first activity.
 */
public final class DralatecTraceback {

    private DralatecTraceback() {
    }

    /**
     * Starts the SDK.
     * @param activity the host's current activity
     * @param serverBase the address of the server the SDK talks to
     */
    public static void start(Activity activity, String serverBase) {
        DralatecTracebackImpl.getInstance().start(activity, serverBase);
    }
}
