/*
 * Touch listener that hands each touch to a TouchRunnable through the bridge.
 */
package com.dralatec.traceback.attribution;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder implements View.OnTouchListener {

	final TouchListenerReplacer replacer;

	TouchForwarder(TouchListenerReplacer replacer) {
		this.replacer = replacer;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// Copied with MotionEvent.obtain because the framework may recycle the original after
		// dispatch, before the runnable reads it.
		replacer.bridge.postOnConnectorThread(new TouchRunnable(this, view, MotionEvent.obtain(motionEvent)));
		// never consume the touch itself
		return false;
	}

}
