/*
 * Sits in the player's info listener slot and turns each info callback into a MediaInfoRunnable on
 * the connector thread. That runnable reaches the previous listener through the replacer held
 * here.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

/**
 * Info listener installed by MediaInfoReplacer. It defers the original through the connector
 * thread, so it cannot tell the player whether the info was handled and returns false.
 */
final class MediaInfoForwarder implements MediaPlayer.OnInfoListener {

	final MediaInfoReplacer replacer;

	MediaInfoForwarder(MediaInfoReplacer replacer) {
		this.replacer = replacer;
	}

	@Override
	public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		replacer.bridge.postOnConnectorThread(new MediaInfoRunnable(this, mediaPlayer, what, extra));
		return false;
	}

}
