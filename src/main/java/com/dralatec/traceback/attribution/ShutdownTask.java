/*
 * Posted to the background after the load tasks, it starts a relay that shuts nothing down. It
 * hops to the main thread, then to the connector handler, and back to the main thread to run
 * onDone.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

final class ShutdownTask extends SafeRunnable {

	final ConnectorManager manager;
	final Runnable onDone;

	ShutdownTask(ConnectorManager manager, Runnable onDone) {
		this.manager = manager;
		this.onDone = onDone;
	}

	@Override
	public final void safeRun() {
		ThreadUtils.postToMainThread(new ShutdownHandlerTask(this));
	}
}
