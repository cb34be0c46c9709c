/*
 * Turns each config from ConfigStore into the state of three readers (FlagsConfig,
 * RemoteConfigReader and SessionIdConfig) and into TimeSync's times, then reruns the kept
 * listeners. Every listener runs on the main thread, once when enqueued and, if kept, again after
 * each onConfig. The last built instance is held statically so getDisabledConnectorNames can
 * answer without a reference. The four getters at the end read the sub-config directly on each
 * call, with their own defaults.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The SDK's settings: it applies each config that ConfigStore receives and runs the tasks that
 * wait for the settings, again after each refresh when they ask for it.
 */
public final class SyncManager {

    // config entries; the names are hidden and have no value here
    public static String DEBUG_MODE_KEY;
    public static String SAMPLE_RATE_KEY;
    public static String FEATURE_ENABLED_KEY;
    public static String CACHE_EXPIRY_KEY;

    /**
     * Set under the class lock by each constructor, so the newest instance wins; it is read under
     * the same lock.
     */
    private static SyncManager current;

    private ConfigStore config;
    private FlagsConfig flags;
    private RemoteConfigReader reader;
    private SessionIdConfig sessionIdConfig;
    private TimeSync timeSync;
    private List<TimeListener> keptListeners = new ArrayList<TimeListener>();

    public SyncManager(ConfigStore config, Context context) {
        this.config = config;
        this.flags = new FlagsConfig(config);
        this.reader = new RemoteConfigReader(config);
        this.sessionIdConfig = new SessionIdConfig(config);
        // 1 is the session type that EventSender gives its events
        this.timeSync = new TimeSync(context, 1);
        synchronized (SyncManager.class) {
            current = this;
        }
    }

    /**
     * Runs the listener on the main thread; with keep, again after every config refresh.
     */
    public final void enqueueTask(TimeListener listener, boolean keep) {
        // Kept listeners are never removed, so a listener enqueued twice with keep runs twice per
        // refresh.
        if (keep) {
            synchronized (this) {
                keptListeners.add(listener);
            }
        }
        runListener(listener);
    }

    /**
     * Applies the current config; called after each fetch and once for the cached config.
     */
    public final void onConfig() {
        JSONObject subConfig = config.getSubConfig();
        flags.setJson(subConfig);
        reader.setJson(subConfig);
        sessionIdConfig.setJson(subConfig);
        // The three setJson calls come first because buildConfig reads what reader was just given.
        timeSync.readTimes(reader.buildConfig(true));

        List<TimeListener> listeners;
        synchronized (this) {
            // The snapshot means a listener kept during a refresh is not rerun in this pass; it
            // still runs once from enqueueTask itself.
            listeners = new ArrayList<TimeListener>(keptListeners);
        }
        for (TimeListener listener : listeners) {
            runListener(listener);
        }
    }

    private void runListener(final TimeListener listener) {
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                listener.onConfig(SyncManager.this);
            }
        });
    }

    /**
     * The names of the connectors to leave unstarted or to shut down.
     */
    public static List<String> getDisabledConnectorNames() {
        SyncManager manager;
        synchronized (SyncManager.class) {
            manager = current;
        }
        // Before any instance is built, an empty list means no connector is disabled.
        return manager != null ? manager.config.getDisabledConnectorNames() : new ArrayList<String>();
    }

    public final boolean isLoaded() {
        return config.isLoaded();
    }

    public final boolean isDebugMode() {
        return config.getSubConfig().optBoolean(DEBUG_MODE_KEY, false);
    }

    public final double getSampleRate() {
        return config.getSubConfig().optDouble(SAMPLE_RATE_KEY, 100.0);
    }

    public final boolean isFeatureEnabled() {
        return config.getSubConfig().optBoolean(FEATURE_ENABLED_KEY, true);
    }

    public final long getCacheExpiryMs() {
        // The default expiry is one hour, which is 3,600,000 ms.
        return config.getSubConfig().optLong(CACHE_EXPIRY_KEY, TimeUnit.HOURS.toMillis(1));
    }

    final SessionIdConfig getSessionIdConfig() {
        return sessionIdConfig;
    }

    final TimeSync getTimeSync() {
        return timeSync;
    }
}
