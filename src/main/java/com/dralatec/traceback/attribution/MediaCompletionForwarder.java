/*
 * Completion listener that posts a MediaCompletionRunnable through the bridge rather than running
 * the stored completion listener during onCompletion.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

final class MediaCompletionForwarder implements MediaPlayer.OnCompletionListener {

	final MediaCompletionReplacer replacer;

	MediaCompletionForwarder(MediaCompletionReplacer replacer) {
		this.replacer = replacer;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		replacer.bridge.postOnConnectorThread(new MediaCompletionRunnable(this, mediaPlayer));
	}

}
