/*
 * Runs the replacer's stored OnPreparedListener with the player passed to
 * MediaPreparedForwarder.onPrepared; the listener is read through forwarder and replacer at run
 * time.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaPreparedRunnable extends SafeRunnable {

	private MediaPlayer player;
	private MediaPreparedForwarder forwarder;

	MediaPreparedRunnable(MediaPreparedForwarder forwarder, MediaPlayer player) {
		this.forwarder = forwarder;
		this.player = player;
	}

	@Override
	public final void safeRun() {
		forwarder.replacer.listener.onPrepared(player);
	}

}
