/*
 * Calls the listener held by the forwarder's replacer with the MediaPlayer passed to onCompletion,
 * not with the replacer's own player field.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaCompletionRunnable extends SafeRunnable {

	private MediaPlayer player;
	private MediaCompletionForwarder forwarder;

	MediaCompletionRunnable(MediaCompletionForwarder forwarder, MediaPlayer player) {
		this.forwarder = forwarder;
		this.player = player;
	}

	@Override
	public final void safeRun() {
		forwarder.replacer.listener.onCompletion(player);
	}

}
