/*
 * When run, installs a new ViewMediaCompletionForwarder through the View overload of the agent's
 * replaceOnMediaCompletionListener, unlike MediaCompletionReplacer, which passes a MediaPlayer.
 * The forwarder keeps this replacer to reach the bridge and the listener.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewMediaCompletionReplacer extends SafeRunnable {

    final AdEventBridge bridge;
    final MediaPlayer.OnCompletionListener listener;

    private View view;

    ViewMediaCompletionReplacer(AdEventBridge bridge, View view, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        ViewMediaCompletionForwarder forwarder = new ViewMediaCompletionForwarder(this);
        bridge.getAgent().replaceOnMediaCompletionListener(view, forwarder);
    }

}
