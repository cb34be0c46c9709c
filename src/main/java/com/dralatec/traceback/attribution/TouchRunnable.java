/*
 * Calls the stored touch listener with the view and the copied MotionEvent; its boolean result is
 * dropped, since TouchForwarder has already returned false.
 */
package com.dralatec.traceback.attribution;

import android.view.MotionEvent;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class TouchRunnable extends SafeRunnable {

	private TouchForwarder forwarder;
	private View view;
	private MotionEvent event;

	TouchRunnable(TouchForwarder forwarder, View view, MotionEvent event) {
		this.forwarder = forwarder;
		this.view = view;
		this.event = event;
	}

	@Override
	public final void safeRun() {
		forwarder.replacer.listener.onTouch(view, event);
	}

}
