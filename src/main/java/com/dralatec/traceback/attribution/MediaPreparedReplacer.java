/*
 * When run, installs a new MediaPreparedForwarder through the MediaPlayer overload of the agent's
 * replaceOnMediaPreparedListener; PreparedViewReplacer does the same through a View.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaPreparedReplacer extends SafeRunnable {

	final AdEventBridge bridge;
	final MediaPlayer.OnPreparedListener listener;

	private MediaPlayer player;

	MediaPreparedReplacer(AdEventBridge bridge, MediaPlayer player, MediaPlayer.OnPreparedListener listener) {
		this.bridge = bridge;
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final void safeRun() {
		MediaPreparedForwarder forwarder = new MediaPreparedForwarder(this);
		bridge.getAgent().replaceOnMediaPreparedListener(player, forwarder);
	}

}
