/*
 * Delivers a deferred click by calling the replacer's stored listener with the view passed to
 * ClickForwarder.onClick, rather than with the replacer's own view field.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickRunnable extends SafeRunnable {

	private ClickForwarder forwarder;
	private View view;

	ClickRunnable(ClickForwarder forwarder, View view) {
		this.forwarder = forwarder;
		this.view = view;
	}

	@Override
	public final void safeRun() {
		forwarder.replacer.listener.onClick(view);
	}

}
