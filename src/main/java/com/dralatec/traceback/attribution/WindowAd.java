/*
 * A WindowAd registers with ViewTracker when it is built and checks the whole tree of each newly
 * attached root for a view of the filter's class. shownRoots records the roots reported as
 * displayed, so each one gets exactly one display and one close. Events pass through a single
 * WebViewAdapter whose listener is the AdListenerGroup, so every added listener receives them with
 * the current session id as client id.
 */
package com.dralatec.traceback.attribution;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An ad shown in a window of its own, whose view tree holds a view of the class the filter names.
 * It reports the display when such a window's root view appears and the close when it goes. The
 * listeners get the window's root view as context.
 */
final class WindowAd implements ViewAttachListener {

    // The filter's view class key; hidden, declared without a value
    public static String VIEW_CLASS_KEY;

    private JSONObject filter;
    private AdListenerGroup listeners = new AdListenerGroup();
    // Adds the tracking fields to the events; no WebView is hooked, so every event comes from here
    private WebViewAdapter adapter = new WebViewAdapter();
    private List<View> shownRoots = new ArrayList<>();

    WindowAd(String sessionId, JSONObject filter) {
        this.filter = filter;
        adapter.setListener(listeners);
        adapter.setClientId(sessionId);
        ViewTracker.getInstance().addListener(this);
    }

    /**
     * Only events sent after this call carry the new id.
     */
    void update(String sessionId) {
        adapter.setClientId(sessionId);
    }

    /**
     * A new filter only affects later attaches; roots already shown stay in shownRoots and still
     * get their close.
     */
    void update(String sessionId, JSONObject filter) {
        this.filter = filter;
        update(sessionId);
    }

    void addListener(IWindowViewAdListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void onViewAttached(View root) {
        List<View> adViews = new ArrayList<>();
        ViewFinder.collectViews(root, filter.optString(VIEW_CLASS_KEY), adViews);
        // A root is checked only when it attaches, not after its layouts, so an ad view added
        // later in the same window is not reported.
        if (!adViews.isEmpty() && !shownRoots.contains(root)) {
            shownRoots.add(root);
            adapter.onAdDisplayed(new JSONObject(), firstWebView(root), root);
        }
    }

    @Override
    public final void onViewDetached(View root) {
        // remove returns true only for a root that was reported as shown, so the detach of any
        // other root sends nothing.
        if (shownRoots.remove(root)) {
            // The WebView is looked up again at close, so it can differ from the one sent with the
            // display, or be null, if the tree changed in between.
            adapter.onAdClosed(new JSONObject(), firstWebView(root), root);
        }
    }

    private static WebView firstWebView(View root) {
        List<WebView> webViews = new ArrayList<>();
        ViewFinder.collectWebViews(root, webViews);
        // The first WebView in depth-first order, or null when the tree has none.
        return webViews.isEmpty() ? null : webViews.get(0);
    }
}
