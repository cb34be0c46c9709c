/*
 * Calls the PreparedViewReplacer's listener with the MediaPlayer that reached
 * PreparedForwarder.onPrepared; the replacer's View is not involved here.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class PreparedRunnable extends SafeRunnable {

	private PreparedForwarder forwarder;
	private MediaPlayer player;

	PreparedRunnable(PreparedForwarder forwarder, MediaPlayer player) {
		this.forwarder = forwarder;
		this.player = player;
	}

	@Override
	public final void safeRun() {
		forwarder.replacer.listener.onPrepared(player);
	}

}
