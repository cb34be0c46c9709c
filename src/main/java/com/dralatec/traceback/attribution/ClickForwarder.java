/*
 * Click listener that posts a ClickRunnable through the bridge, so the stored listener runs only
 * when that runnable does.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {

	final ClickListenerReplacer replacer;

	ClickForwarder(ClickListenerReplacer replacer) {
		this.replacer = replacer;
	}

	@Override
	public final void onClick(View view) {
		replacer.bridge.postOnConnectorThread(new ClickRunnable(this, view));
	}

}
