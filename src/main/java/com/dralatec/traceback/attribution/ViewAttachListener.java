/*
 * A pair of callbacks for window root views; ViewAd and WindowAd implement it and register with
 * ViewTracker.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

/**
 * Told by {@link ViewTracker} when a window's root view appears or disappears.
 */
public interface ViewAttachListener {

    void onViewAttached(View view);

    void onViewDetached(View view);
}
