/*
 * Carries one info event's player, what and extra across to the connector thread. The listener's
 * boolean result is dropped, because the player already got false from the forwarder.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Calls the original info listener, reached through the forwarder's MediaInfoReplacer.
 */
final class MediaInfoRunnable extends SafeRunnable {

	private MediaPlayer player;
	private int what;
	private int extra;
	private MediaInfoForwarder forwarder;

	MediaInfoRunnable(MediaInfoForwarder forwarder, MediaPlayer player, int what, int extra) {
		this.forwarder = forwarder;
		this.player = player;
		this.what = what;
		this.extra = extra;
	}

	@Override
	public final void safeRun() {
		forwarder.replacer.listener.onInfo(player, what, extra);
	}

}
