/*
 * Wires up the SDK on the first start call: activity tracking, HTTP, settings, remote values, the
 * event sender, the connectors and then the attribution providers. They are built in that order
 * because each later part takes earlier ones in its constructor. A single lazily made instance
 * holds the started flag and the ConnectorManager reference, so later start calls from any
 * activity do nothing.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

/**
 * Builds and starts the parts of the SDK, once.
 */
public final class DralatecTracebackImpl {

    private static DralatecTracebackImpl instance;

    private boolean started = false;
    private boolean consentGiven = false;
    // held so that ErrorReporter's weak listener, its ad event sender, stays alive
    private ConnectorManager connectorManager;

    private DralatecTracebackImpl() {
    }

    /**
     * Synchronized so that two threads calling it first still share one instance.
     */
    public static synchronized DralatecTracebackImpl getInstance() {
        if (instance == null) {
            instance = new DralatecTracebackImpl();
        }
        return instance;
    }

    final boolean isConsentGiven() {
        return consentGiven;
    }

    public final synchronized void start(Activity activity, String serverBase) {
        // The flag is set before any part is built, so a call that throws midway is not retried by
        // later starts.
        if (started) {
            return;
        }
        started = true;
        Context context = activity.getApplicationContext();

        // activity tracking
        ActivityTracker.getInstance().init(activity.getApplication(), activity);

        // http
        RequestHandler requestHandler = new RequestHandler(context);

        // settings
        ConfigStore config = new ConfigStore();
        final SyncManager syncManager = new SyncManager(config, context);

        // remote values; fetches stay queued until markReady
        ValueLoader valueLoader = new ValueLoader(context, syncManager, requestHandler, serverBase);
        // The callback re-applies each fetched config, and the direct onConfig call right after
        // applies whatever ConfigStore already holds. markReady comes last, so queued fetches run
        // only after both are wired.
        config.fetchConfig(valueLoader, syncManager::onConfig);
        syncManager.onConfig();
        valueLoader.markReady();

        // event sender
        EventSender sender = new EventSender(context, requestHandler, serverBase, syncManager.getTimeSync());

        // connectors; the session id reaches them once they are started
        final ConnectorManager manager = new ConnectorManager(context, syncManager, valueLoader, sender, true);
        connectorManager = manager;
        ErrorReporter.setListener(manager.getAdEventSender());
        manager.start(activity, new SafeRunnable() {
            @Override
            public final void safeRun() {
                manager.configure(syncManager.getSessionIdConfig().getIdentity());
            }
        });

        // attribution providers
        ReporterFactory.create(context, sender).startProviders(context);
    }
}
