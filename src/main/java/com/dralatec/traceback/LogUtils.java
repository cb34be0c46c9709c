/*
 * Wraps android.util.Log. The LogDebug and LogError forms write only while logDebug is true, while
 * the Ext forms always write, at error and info level.
 */
package com.dralatec.traceback;

import android.util.Log;

public final class LogUtils {

    /**
     * A static boolean that defaults to false, so debug and error logs stay silent until something
     * sets it.
     */
    public static boolean logDebug;

    private LogUtils() {
    }

    public static void LogDebug(String tag, String msg) {
        if (logDebug) {
            Log.d(tag, msg);
        }
    }

    public static void LogDebug(String tag, String msg, Object extra) {
        if (logDebug) {
            // extra is joined by plain concatenation, so no separator is added and a null extra
            // prints as the word null.
            Log.d(tag, msg + extra);
        }
    }

    public static void LogError(String tag, String msg) {
        if (logDebug) {
            Log.e(tag, msg);
        }
    }

    public static void LogError(String tag, String msg, Throwable throwable) {
        if (logDebug) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void ExtLogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ExtLogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
