/*
 * Gathers thirty event-name constants as static String fields. A connector passes one as the first
 * argument of AdEventBridge.sendEvent, as ActivityAdCloser does with AD_CLOSE.
 */
package com.dralatec.traceback.attribution;

/**
 * Names of the ad events a connector sends through AdEventBridge.sendEvent. The names are hidden
 * and have no value here.
 */
public final class AdEvent {

    /**
     * These fields are neither final nor initialized, so each holds null unless something assigns
     * it.
     */
    public static String AD_BREAK_START;
    public static String AD_REQUEST;
    public static String AD_RECEIVED;
    public static String AD_CACHED;
    public static String AD_EXPIRED;
    public static String AD_SHOW;
    public static String AD_FINISH;
    public static String AD_CLICK;
    public static String AD_START;
    public static String AD_COMPLETE;
    public static String AD_PLAY;
    public static String AD_OPEN;
    public static String AD_FAIL;
    /**
     * Used by ActivityAdCloser when a finishing ad activity is destroyed.
     */
    public static String AD_CLOSE;
    public static String AD_REFRESH;
    public static String AD_RETRY;
    public static String AD_ERROR;
    public static String AD_PROGRESS;
    public static String AD_VIDEO_COMPLETE;
    public static String AD_MUTE;
    public static String AD_UNMUTE;
    public static String AD_SKIP;
    public static String AD_CHANGE;
    public static String AD_PAUSE;
    public static String AD_RESUME;
    public static String AD_STOP;
    public static String AD_START_BUFFER;
    public static String AD_END_BUFFER;
    public static String AD_LEAVE;
    public static String AD_LEAVE_APP;
}
