/*
 * Fills an event JSON with package info, engine, stored id and the screen size cached by
 * DeviceInfo, only when asked. Each field goes under a key held in a static field.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the device and app fields to the events.
 */
public class DeviceInfoBuilder {

    // names of the event fields; they are hidden and have no value here
    public static String ENGINE_KEY;
    public static String STORED_ID_KEY;
    public static String SCREEN_WIDTH_KEY;
    public static String SCREEN_HEIGHT_KEY;

    private final Context context;

    DeviceInfoBuilder(Context context, EventConfig config) {
        // Keeps the application context, so an activity passed in is not held by the builder.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the event, or a new object when it is null, with the device and app fields added
     * when addDeviceInfo is set.
     */
    public JSONObject fillDeviceInfo(final JSONObject event, final boolean addDeviceInfo, final boolean addToken, final boolean sendChain) throws JSONException {
        // A non-null event is changed in place and returned as the same object, so the caller's
        // JSON gains the fields.
        JSONObject result = event != null ? event : new JSONObject();
        if (addDeviceInfo) {
            PackageUtils.putPackageInfo(context, result);
            result.put(ENGINE_KEY, PackageUtils.detectEngine());
            result.put(STORED_ID_KEY, SharedPrefsReader.getStoredId(context));
            // Reads DeviceInfo's cache, which stays 0 until some activity has updated it.
            result.put(SCREEN_WIDTH_KEY, DeviceInfo.getScreenWidth());
            result.put(SCREEN_HEIGHT_KEY, DeviceInfo.getScreenHeight());
        }
        return result;
    }
}
