/*
 * Keeps a single chain of Choreographer frame callbacks alive while any listener is registered.
 * addListener starts the chain on the main thread, each doFrame notifies a snapshot of the
 * listeners and asks for the next frame, and the chain stops by itself once the list is empty. The
 * scheduled flag keeps at most one callback pending.
 */
package com.dralatec.traceback.attribution;

import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls onFrameChanged() of its listeners on each frame the main thread's Choreographer draws,
 * for as long as it has listeners.
 */
public final class FrameNotifier implements Choreographer.FrameCallback {

    private static FrameNotifier instance;

    private List<FrameListener> listeners = new ArrayList<>();
    private boolean scheduled;

    private FrameNotifier() {
    }

    public static synchronized FrameNotifier getInstance() {
        if (instance == null) {
            instance = new FrameNotifier();
        }
        return instance;
    }

    public final void addListener(FrameListener listener) {
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Scheduling goes through the main thread because Choreographer.getInstance returns the
        // instance for the calling thread's looper.
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                schedule();
            }
        });
    }

    public final synchronized void removeListener(FrameListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        List<FrameListener> current;
        synchronized (this) {
            scheduled = false;
            // The copy lets listeners add or remove themselves inside onFrameChanged without
            // changing the list being iterated.
            current = new ArrayList<>(listeners);
        }
        for (FrameListener listener : current) {
            listener.onFrameChanged();
        }
        schedule();
    }

    // Asks for the next frame unless one is asked for already or nobody listens; main thread only
    private synchronized void schedule() {
        if (!scheduled && !listeners.isEmpty()) {
            scheduled = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
