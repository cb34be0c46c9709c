/*
 * Serves as the onDone of SetupCallback's reload pass; running it does nothing.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

final class SetupDoneTask extends SafeRunnable {

	private SetupCallback parent;

	SetupDoneTask(SetupCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void safeRun() {
		// do nothing here
	}
}
