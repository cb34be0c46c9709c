/*
 * Static helpers that walk either a context chain or a view tree, visiting children depth-first in
 * child-index order. ViewAd and WindowAd use them to find ad views, the WebViews under those views
 * and the hosting Activity.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

/**
 * Finds the Activity that hosts a view, and the views of a view tree.
 */
final class ViewFinder {

    private ViewFinder() {}

    /** Returns the Activity the view was created in, or null when its context has none. */
    static Object find(View view) {
        Context context = view.getContext();
        // ContextWrappers are unwrapped one base context at a time until an Activity turns up. The
        // loop ends with null as soon as the context is not a wrapper, and also when
        // getBaseContext returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Adds view and its descendants that are WebViews to webViews, in tree order. */
    static void collectWebViews(View view, List<WebView> webViews) {
        // WebView is itself a ViewGroup, so testing it first stops the walk at the WebView: any
        // views nested inside it are never visited.
        if (view instanceof WebView) {
            webViews.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWebViews(group.getChildAt(i), webViews);
            }
        }
    }

    /** Adds view and its descendants whose class has the given name to views, in tree order. */
    static void collectViews(View view, String className, List<View> views) {
        // The class name must match exactly, so subclasses of the named class do not count. A
        // matching ViewGroup is still walked, so nested matches are added after it.
        if (view.getClass().getName().equals(className)) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), className, views);
            }
        }
    }
}
