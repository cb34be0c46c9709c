/*
 * When run, installs a new TouchForwarder on the view through the agent. bridge and listener are
 * package-visible because TouchForwarder and TouchRunnable read them after this replacer has run.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class TouchListenerReplacer extends SafeRunnable {

	final AdEventBridge bridge;
	final View.OnTouchListener listener;

	private View view;

	TouchListenerReplacer(AdEventBridge bridge, View view, View.OnTouchListener listener) {
		this.bridge = bridge;
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void safeRun() {
		TouchForwarder forwarder = new TouchForwarder(this);
		bridge.getAgent().replaceOnTouchListener(view, forwarder);
	}

}
