/*
 * A ViewAd registers with ViewTracker when it is built and stays reachable from there until
 * destroy. Root views live in roots, and the Bridges found under them live in bridges, keyed by ad
 * view. A search runs on every attach and on every root layout through ViewAdRootLayoutListener.
 * Bridge events travel from each Bridge's WebViewAdapter through ViewAdEventForwarder back into
 * the on* methods here, and from there to the AdListenerGroup.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * An ad shown in a view of the class the filter names, inside any window. It looks for such views
 * in every window's root view, again after each layout, and gives each one found a Bridge that
 * hooks the view's WebViews and reports the display; the close follows when the window goes.
 * ViewAdRootLayoutListener, ViewAdEventForwarder and ViewAdBridgeLayoutListener are its helper
 * classes.
 */
final class ViewAd implements ViewAttachListener {

    // The filter's view class key; hidden, declared without a value
    public static String VIEW_CLASS_KEY;

    /**
     * Each new Bridge reads this in its constructor, so update must also push a new id to the
     * Bridges that already exist.
     */
    private String sessionId;
    private JSONObject filter;
    private ViewFilter childFilter;
    private AdListenerGroup listeners = new AdListenerGroup();
    /**
     * All roots share this one instance, which is what lets removeOnLayoutChangeListener in
     * destroy and onViewDetached detach it again.
     */
    private View.OnLayoutChangeListener rootLayoutListener = new ViewAdRootLayoutListener(this);
    /**
     * The contains check in onViewAttached keeps one root from getting the layout listener twice.
     */
    private List<View> roots = new ArrayList<>();
    /**
     * Keyed by ad view, so a view found again on a later layout gets neither a second Bridge nor a
     * second display event.
     */
    private Map<View, Bridge> bridges = new HashMap<>();

    ViewAd(String sessionId, JSONObject filter, ViewFilter childFilter) {
        this.sessionId = sessionId;
        this.filter = filter;
        this.childFilter = childFilter;
        ViewTracker.getInstance().addListener(this);
    }

    /**
     * Static entry point that ViewAdRootLayoutListener uses, since findAdViews is private.
     */
    static void findAdViewsFor(ViewAd viewAd, View view) {
        viewAd.findAdViews(view);
    }

    void update(String sessionId) {
        this.sessionId = sessionId;
        for (Bridge bridge : bridges.values()) {
            bridge.adapter.setClientId(sessionId);
        }
    }

    /**
     * A new filter only affects later searches; Bridges already made for views of the old class
     * stay until their root detaches or destroy runs.
     */
    void update(String sessionId, JSONObject filter, ViewFilter childFilter) {
        this.filter = filter;
        this.childFilter = childFilter;
        update(sessionId);
    }

    void addListener(IViewAdListener listener) {
        listeners.add(listener);
    }

    /** Stops looking for the ad and unhooks the views found. */
    void destroy() {
        // Unlike onViewDetached, destroy only releases the Bridges and never closes them, so
        // listeners get no onAdClosed here.
        ViewTracker.getInstance().removeListener(this);
        for (View root : roots) {
            root.removeOnLayoutChangeListener(rootLayoutListener);
        }
        roots.clear();
        for (Bridge bridge : bridges.values()) {
            bridge.release();
        }
        bridges.clear();
    }

    @Override
    public final void onViewAttached(View root) {
        if (!roots.contains(root)) {
            roots.add(root);
            root.addOnLayoutChangeListener(rootLayoutListener);
        }
        // The search runs even when the root is already known, because a repeated attach may bring
        // new ad views.
        findAdViews(root);
    }

    @Override
    public final void onViewDetached(View root) {
        roots.remove(root);
        root.removeOnLayoutChangeListener(rootLayoutListener);
        // Removing through the iterator is the only way to drop entries while looping; a direct
        // bridges.remove here would throw ConcurrentModificationException.
        Iterator<Bridge> it = bridges.values().iterator();
        while (it.hasNext()) {
            Bridge bridge = it.next();
            // Reference comparison against the root each Bridge remembers from the search that
            // found it.
            if (bridge.root == root) {
                it.remove();
                bridge.close();
            }
        }
    }

    private void findAdViews(View root) {
        List<View> adViews = new ArrayList<>();
        ViewFinder.collectViews(root, filter.optString(VIEW_CLASS_KEY), adViews);
        for (View adView : adViews) {
            if (!bridges.containsKey(adView)) {
                // The Bridge is put in the map before show, and show both hooks the WebViews and
                // fires the display event.
                Bridge bridge = new Bridge(this, adView, root);
                bridges.put(adView, bridge);
                bridge.show();
            }
        }
    }

    /**
     * These forwarders are how events from each Bridge's adapter, relayed by ViewAdEventForwarder,
     * reach the listeners added through addListener.
     */
    final void onAdClicked(JSONObject json, WebView webView, Object originator, Activity activity) {
        listeners.onAdClicked(json, webView, originator, activity);
    }

    final void onAdClickedFromJs(JSONObject json, WebView webView, Object originator, Activity activity) {
        listeners.onAdClickedFromJs(json, webView, originator, activity);
    }

    final void onAdClosed(JSONObject json, WebView webView, Activity activity) {
        listeners.onAdClosed(json, webView, activity);
    }

    final void onAdDisplayed(JSONObject json, WebView webView, Activity activity) {
        listeners.onAdDisplayed(json, webView, activity);
    }

    final void onAdDisplayedExtra(JSONObject json, WebView webView, Activity activity) {
        listeners.onAdDisplayedExtra(json, webView, activity);
    }

    final void onCustomEvent(JSONObject json, WebView webView, Activity activity) {
        listeners.onCustomEvent(json, webView, activity);
    }

    final void onViewAttached(JSONObject json, WebView webView, Activity activity) {
        listeners.onViewAttached(json, webView, activity);
    }

    final void onWebChromeClientEvent(JSONObject json, WebView webView, Object originator, Activity activity) {
        listeners.onWebChromeClientEvent(json, webView, originator, activity);
    }

    /**
     * One view of the ad: hooks the WebViews under it, again after each of its layouts, and
     * reports its display and close to the ViewAd.
     */
    static final class Bridge {

        private View adView;
        View root;
        /**
         * Each Bridge owns its own adapter, and release is what frees it.
         */
        WebViewAdapter adapter = new WebViewAdapter();
        private View.OnLayoutChangeListener layoutListener = new ViewAdBridgeLayoutListener(this);

        Bridge(ViewAd owner, View adView, View root) {
            this.adView = adView;
            this.root = root;
            adapter.setListener(new ViewAdEventForwarder(owner));
            // No debug script and no console log; every URL the WebViews load is reported
            adapter.initialize(null, null, null, false, false, true);
            // This takes the session id at creation time; later changes arrive through
            // ViewAd.update.
            adapter.setClientId(owner.sessionId);
        }

        /**
         * Static entry point that ViewAdBridgeLayoutListener uses, since hookWebViews is private.
         */
        static void hookWebViewsFor(Bridge bridge, View view) {
            bridge.hookWebViews(view);
        }

        void show() {
            hookWebViews(adView);
            // The listener is added after the first hook, so each later layout of the ad view
            // collects its WebViews again.
            adView.addOnLayoutChangeListener(layoutListener);
            // ViewFinder.find gives the hosting Activity, or null when the view's context chain
            // has none.
            adapter.onAdDisplayed(new JSONObject(), adapter.getWebView(), ViewFinder.find(adView));
        }

        void close() {
            adapter.onAdClosed(new JSONObject(), adapter.getWebView(), ViewFinder.find(adView));
            // close sends onAdClosed and then releases; destroy calls release alone and sends no
            // event.
            release();
        }

        void release() {
            adView.removeOnLayoutChangeListener(layoutListener);
            adapter.release();
        }

        private void hookWebViews(View view) {
            List<WebView> webViews = new ArrayList<>();
            ViewFinder.collectWebViews(view, webViews);
            // The whole current list is passed each time, including WebViews that were attached
            // before.
            adapter.attachWebViews(webViews);
        }
    }
}
