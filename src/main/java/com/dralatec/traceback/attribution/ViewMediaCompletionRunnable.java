/*
 * Calls the ViewMediaCompletionReplacer's listener with the MediaPlayer that reached onCompletion;
 * the replacer's View is not passed on.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class ViewMediaCompletionRunnable extends SafeRunnable {

	private MediaPlayer player;
	private ViewMediaCompletionForwarder forwarder;

	ViewMediaCompletionRunnable(ViewMediaCompletionForwarder forwarder, MediaPlayer player) {
		this.forwarder = forwarder;
		this.player = player;
	}

	@Override
	public final void safeRun() {
		forwarder.replacer.listener.onCompletion(player);
	}

}
