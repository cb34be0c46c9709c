/*
 * Runs on the main thread from ConnectorManager.start and schedules the first load pass. It
 * refreshes the manager's disabled list, posts one ConnectorLoadTask per registered handler name
 * to the background, and then a ShutdownTask carrying onDone. Finally it queues a SetupCallback
 * with the config, so that a later config delivery redoes the shutdown and reload pass.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecTraceback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ConnectorSetupTask extends SafeRunnable {

	final ConnectorManager manager;
	final Context context;

	/**
	 * The caller's onDone, passed on to the ShutdownTask relay.
	 */
	private Runnable finishTask;

	ConnectorSetupTask(ConnectorManager manager, Context context, Runnable onDone) {
		this.manager = manager;
		this.context = context;
		finishTask = onDone;
	}

	@Override
	public final void safeRun() {
		// refresh the connector name list
		manager.disabledConnectorNames = SyncManager.getDisabledConnectorNames();
		// Iterates over a copy of the registry keys.
		List<String> keys = new ArrayList<String>(HandlerRegistry.keys());
		for (String name : keys) {
			// The class name is the package name of DralatecTraceback, a fixed segment, the
			// lowercased name, another fixed segment and the name as given; Locale.ROOT keeps the
			// lowercasing independent of the device locale.
			final String className = DralatecTraceback.class.getPackage().getName() + ConnectorManager.decodeString(155, '\ub798', 14).intern() + name.toLowerCase(Locale.ROOT) + ConnectorManager.decodeString(169, '\0', 10).intern() + name;
			ThreadUtils.postToBackground(new ConnectorLoadTask(manager, className, context, name, manager.disabledConnectorNames));
		}

		// run the finish task once the queued loads are through
		ThreadUtils.postToBackground(new ShutdownTask(manager, finishTask));

		// rebuild connectors with latest settings
		manager.config.enqueueTask(new SetupCallback(this), true);
	}
}
