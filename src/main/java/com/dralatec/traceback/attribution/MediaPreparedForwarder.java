/*
 * Prepared listener that posts a MediaPreparedRunnable through the bridge instead of calling the
 * stored listener during onPrepared.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

final class MediaPreparedForwarder implements MediaPlayer.OnPreparedListener {

	final MediaPreparedReplacer replacer;

	MediaPreparedForwarder(MediaPreparedReplacer replacer) {
		this.replacer = replacer;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		replacer.bridge.postOnConnectorThread(new MediaPreparedRunnable(this, mediaPlayer));
	}

}
