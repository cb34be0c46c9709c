/*
 * Keeps a singleton record of the views currently in the app's windows by diffing them on every
 * frame against the views seen before, and tells registered listeners which views were attached or
 * detached. Its frame listener is registered with FrameNotifier when a listener is added and
 * unregistered when the last one leaves. A newly added listener first gets every already known
 * view replayed on the main thread.
 */
package com.dralatec.traceback.attribution;

import android.support.annotation.MainThread;
import android.view.View;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/*
 * ViewTracker compares the views reported on every frame with the known ones and
 * notifies its listeners about views that appeared or disappeared.
 */
public final class ViewTracker {
    private FrameListener frameListener;
    /**
     * Views seen on the previous frame; kept even while no listener is registered.
     */
    private List<View> views = new ArrayList<>();
    private List<ViewAttachListener> listeners = new ArrayList<>();
    private List<View> pendingViews = new ArrayList<>();
    private static ViewTracker instance;

    private ViewTracker() {
        frameListener = new FrameListener() {
            @Override
            public final void onFrameChanged() {
                List<View> windowViews = ViewListenerReflector.getWindowViews();

                /* Postpone all views for now */
                pendingViews.clear();
                pendingViews.addAll(views);
                for (int i = 0; i < windowViews.size(); i++) {
                    View view = windowViews.get(i);
                    // List.remove matches by equals and removes only the first occurrence.
                    pendingViews.remove(view);
                    if (!views.contains(view)) {
                        views.add(view);
                        notifyViewAdded(view);
                    }
                }
                for (int i = 0; i < pendingViews.size(); i++) {
                    View view = pendingViews.get(i);
                    views.remove(view);
                    notifyViewRemoved(view);
                }
                pendingViews.clear();
            }
        };
    }

    public static synchronized ViewTracker getInstance() {

        if (instance == null) {
            instance = new ViewTracker();
        }

        return instance;
    }

    public final void addListener(final ViewAttachListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        // Frame diffing starts with the first listener; the same frameListener object is passed on
        // every call.
        FrameNotifier.getInstance().addListener(frameListener);
        // Replays the views already known, so a listener added late still learns about them.
        ThreadUtils.runOnMainThread(new SafeRunnable() {

            @Override
            public final void safeRun() {
                for (View view : views) {
                    listener.onViewAttached(view);
                }
            }
        });
    }

    public final void removeListener(ViewAttachListener listener) {

        synchronized (this) {
            listeners.remove(listener);
            // With no listeners left, frame callbacks stop; the last known views stay and are
            // replayed to the next listener.
            if (listeners.size() == 0)
                FrameNotifier.getInstance().removeListener(frameListener);
        }
    }

    @MainThread
    private synchronized void notifyViewAdded(View view) {
        for (ViewAttachListener listener : listeners)
            listener.onViewAttached(view);
    }

    @MainThread
    private synchronized void notifyViewRemoved(View view) {
        for (ViewAttachListener listener : listeners)
            listener.onViewDetached(view);
    }
}
