/*
 * Calls the wrapped LocalEvent's onEvent with the captured JSON and the same params array, not a
 * copy. The event therefore sees any changes made to that array before the run.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class LocalEventRunnable extends SafeRunnable {

	private JSONObject json;
	private Object[] args;
	private LocalEventForwarder forwarder;

	LocalEventRunnable(LocalEventForwarder forwarder, JSONObject json, Object[] args) {
		this.forwarder = forwarder;
		this.json = json;
		this.args = args;
	}

	@Override
	public final void safeRun() {
		forwarder.event.onEvent(json, args);
	}

}
