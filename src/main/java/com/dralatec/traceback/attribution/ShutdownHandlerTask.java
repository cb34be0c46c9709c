/*
 * The second hop of the completion relay: on the main thread it posts a ShutdownWorkerTask to the
 * agent's connector handler.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

final class ShutdownHandlerTask extends SafeRunnable {

	final ShutdownTask task;

	ShutdownHandlerTask(ShutdownTask task) {
		this.task = task;
	}

	@Override
	public final void safeRun() {
		task.manager.agent.getConnectorHandler().post(new ShutdownWorkerTask(this));
	}
}
