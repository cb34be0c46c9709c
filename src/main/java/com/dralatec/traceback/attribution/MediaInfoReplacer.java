/*
 * Built with the player and its current listener, then run as a task. safeRun makes a
 * MediaInfoForwarder that points back to this object, so later info events find both the bridge
 * and the kept listener through it.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * When run, replaces the player's info listener through the agent's MediaPlayer overload.
 * listener keeps the previous one.
 */
final class MediaInfoReplacer extends SafeRunnable {

	final AdEventBridge bridge;
	final MediaPlayer.OnInfoListener listener;

	private MediaPlayer player;

	MediaInfoReplacer(AdEventBridge bridge, MediaPlayer player, MediaPlayer.OnInfoListener listener) {
		this.bridge = bridge;
		this.player = player;
		this.listener = listener;
	}

	@Override
	public final void safeRun() {
		MediaInfoForwarder forwarder = new MediaInfoForwarder(this);
		bridge.getAgent().replaceOnMediaInfoListener(player, forwarder);
	}

}
