/*
 * Public static event names, data keys and config keys shared by the connectors and the SDK. Those
 * set from AdEvent and EventKeys take those classes' values when this class loads. The rest start
 * out null, so a reader must expect null unless something has assigned them.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.attribution.AdEvent;
import com.dralatec.traceback.attribution.EventKeys;

/**
 * Names of the local events a connector listens for, the keys of their data and of the remote
 * configuration. The names are hidden and have no value here, except those that equal another
 * constant.
 */
public class LocalEventConsts {

    /**
     * None of these is final, so assigning one at runtime changes the value for every class that
     * reads it afterwards.
     */
    public static String EVENT_ACTIVITY_CREATED;
    public static String EVENT_ACTIVITY_STARTED;
    public static String EVENT_ACTIVITY_RESUMED;
    public static String EVENT_ACTIVITY_PAUSED;
    public static String EVENT_ACTIVITY_STOPPED;
    public static String EVENT_ACTIVITY_SAVE_INSTANCE_STATE;
    public static String EVENT_ACTIVITY_DESTROYED;
    public static String EVENT_APP_TO_BACKGROUND;
    public static String EVENT_APP_TO_FOREGROUND;

    public static String EVENT_INTG_AD_DISPLAYED;
    public static String EVENT_INTG_AD_DISPLAYED_EXTRA;
    public static String EVENT_INTG_AD_CLICKED;
    public static String EVENT_INTG_AD_CLOSED;
    public static String EVENT_INTG_WEBVIEW_ATTACHED;
    public static String EVENT_WEB_CHROME_CLIENT;
    public static String EVENT_CUSTOM;

    /**
     * Each holds the same String as the AdEvent constant it copies, so event names can be compared
     * against either.
     */
    public static String EVENT_AD_DISPLAYED = AdEvent.AD_SHOW;
    public static String EVENT_AD_CLICKED = AdEvent.AD_CLICK;
    public static String EVENT_AD_CLOSED = AdEvent.AD_CLOSE;
    public static String EVENT_I_CLICKED;
    public static String EVENT_IMP_EXTRA;
    public static String EVENT_VIDEO_COMPLETED;
    public static String EVENT_BROWSER_DISPLAYED;
    public static String EVENT_BROWSER_CLICKED;
    public static String EVENT_BROWSER_CLOSED;

    public static String EVENT_KEY_INTEGRATION;
    public static String EVENT_KEY_IV;
    public static String EVENT_KEY_SIV;
    public static String EVENT_KEY_AD_HASH;
    /**
     * Some names differ from their source: EVENT_KEY_FORCE_SEND_EVENT takes
     * EventKeys.FORCE_DISPLAY, and EVENT_KEY_CLICK_URL takes EventKeys.CLICK_URL_KEY.
     */
    public static String EVENT_KEY_AD_TYPE = EventKeys.AD_TYPE;
    public static String EVENT_KEY_ADVERTISER_ID = EventKeys.ADVERTISER_ID;
    public static String EVENT_KEY_ADVERTISER_ID_TYPE = EventKeys.ADVERTISER_ID_TYPE;
    public static String EVENT_KEY_FORCE_SEND_EVENT = EventKeys.FORCE_DISPLAY;
    public static String EVENT_KEY_CLICK_URL = EventKeys.CLICK_URL_KEY;
    public static String EVENT_KEY_DESTINATION_URL;
    public static String EVENT_KEY_FINAL_URL;

    public static String REMOTE_CONF_REGEX_KEY;
    public static String REMOTE_CONF_QUERY_PARAMS_KEY;
    public static String REMOTE_CONF_KEY_KEYS;
}
