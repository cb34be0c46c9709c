/*
 * When run, wraps itself in a new ClickForwarder and asks the agent to install it on the view.
 * bridge and listener are package-visible because the forwarder and ClickRunnable read them later.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickListenerReplacer extends SafeRunnable {

	final AdEventBridge bridge;
	final View.OnClickListener listener;

	private View view;

	ClickListenerReplacer(AdEventBridge bridge, View view, View.OnClickListener listener) {
		this.bridge = bridge;
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void safeRun() {
		ClickForwarder forwarder = new ClickForwarder(this);
		bridge.getAgent().replaceOnClickListener(view, forwarder);
	}

}
