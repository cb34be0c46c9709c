/*
 * The last hop of the relay: from the connector handler it posts the stored onDone to the main
 * thread.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

final class ShutdownWorkerTask extends SafeRunnable {

	private ShutdownHandlerTask parent;

	ShutdownWorkerTask(ShutdownHandlerTask task) {
		this.parent = task;
	}

	@Override
	public final void safeRun() {
		// run the completion callback
		ThreadUtils.postToMainThread(parent.task.onDone);
	}
}
