/*
 * When run, installs a new MediaCompletionForwarder on the given MediaPlayer through the agent.
 * The forwarder keeps this replacer so its runnables can later reach the bridge and the original
 * listener.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaCompletionReplacer extends SafeRunnable {

	final AdEventBridge bridge;
	final MediaPlayer.OnCompletionListener listener;

	private MediaPlayer player;

	MediaCompletionReplacer(AdEventBridge bridge, MediaPlayer player, MediaPlayer.OnCompletionListener listener) {
		this.bridge = bridge;
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final void safeRun() {
		MediaCompletionForwarder forwarder = new MediaCompletionForwarder(this);
		bridge.getAgent().replaceOnMediaCompletionListener(player, forwarder);
	}

}
