/*
 * Holds both names as mutable statics, which stay null until assigned.
 */
package com.dralatec.traceback.attribution;

/**
 * Keys of a connector's info entry. The names are hidden and have no value here.
 */
public final class JsonKeys {

    public static String CONNECTOR_VERSION;
    public static String SDK_VERSION;
}
