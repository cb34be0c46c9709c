/*
 * Prepared listener for the View-based path: onPrepared posts a PreparedRunnable through the
 * bridge of its PreparedViewReplacer.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener {

	final PreparedViewReplacer replacer;

	PreparedForwarder(PreparedViewReplacer replacer) {
		this.replacer = replacer;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		replacer.bridge.postOnConnectorThread(new PreparedRunnable(this, mediaPlayer));
	}

}
