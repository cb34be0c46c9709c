/*
 * Mutable static names that stay null until assigned and are shared by every reader of the class.
 */
package com.dralatec.traceback.attribution;

/**
 * Event keys that TimeSync writes and reads. The names are hidden and have no value here.
 */
public final class Keys {

    public static String adjustedTimeKey;
    public static String cacheFlagKey;
    public static String cacheIdKey;
}
