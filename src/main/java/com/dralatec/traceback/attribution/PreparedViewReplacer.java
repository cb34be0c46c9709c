/*
 * When run, installs a new PreparedForwarder through the View overload of the agent's
 * replaceOnMediaPreparedListener, unlike MediaPreparedReplacer, which passes a MediaPlayer. The
 * View is used nowhere else.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class PreparedViewReplacer extends SafeRunnable {

	final AdEventBridge bridge;
	final MediaPlayer.OnPreparedListener listener;

	private View view;

	PreparedViewReplacer(AdEventBridge bridge, View view, MediaPlayer.OnPreparedListener listener) {
		this.bridge = bridge;
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void safeRun() {
		PreparedForwarder forwarder = new PreparedForwarder(this);
		bridge.getAgent().replaceOnMediaPreparedListener(view, forwarder);
	}

}
