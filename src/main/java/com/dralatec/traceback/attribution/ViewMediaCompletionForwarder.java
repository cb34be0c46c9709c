/*
 * Completion listener for the View-based path: onCompletion posts a ViewMediaCompletionRunnable
 * through its replacer's bridge instead of calling the listener.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

final class ViewMediaCompletionForwarder implements MediaPlayer.OnCompletionListener {

    final ViewMediaCompletionReplacer replacer;

    ViewMediaCompletionForwarder(ViewMediaCompletionReplacer replacer) {
        this.replacer = replacer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        replacer.bridge.postOnConnectorThread(new ViewMediaCompletionRunnable(this, mediaPlayer));
    }
}
