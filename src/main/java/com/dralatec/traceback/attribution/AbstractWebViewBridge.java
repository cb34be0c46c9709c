/*
 * Attaches a WebViewHook to each WebView given to it and turns the hook's callbacks and the view's
 * layout changes into ad listener events. Hooks are kept in a weak map keyed by view, and the
 * first one attached is the primary tracker. Each hook gets its own BridgeListener, which calls
 * back into handleLayout, putAttachedState and the superclass callbacks. handleLayout injects the
 * script only when debugMode is set and the hook reports ready. release removes the layout
 * listeners, the BridgeListeners and the stored hooks that attachWebView set up.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class that attaches {@link WebViewHook} instances to WebViews and
 * forwards their events as ad listener callbacks.
 */
public abstract class AbstractWebViewBridge<T> extends AdListenerWrapper
                                                 implements View.OnLayoutChangeListener {

    /**
     * Stays null until setClientId is called.
     */
    private String clientId;

    /**
     * The first hook attached. getWebView reads it, and BridgeListener reads it for the client
     * wrapper. release sets it back to null.
     */
    WebViewHook tracker;
    /**
     * Keys are weak, so this map does not keep a WebView alive. The key check stops double
     * attaching and filters layout events.
     */
    private Map<WebView, WebViewHook> trackers = new WeakHashMap<>();
    /**
     * Holds one listener per attached view so that release can remove them.
     */
    private List<WebViewListener> listeners = new ArrayList<>();

    // Visible to BridgeListener; configured at initialize().
    boolean dispatchEnabled;
    /**
     * When this is null or empty, BridgeListener reports every loaded URL as a click.
     */
    List<String> allowedPrefixes;

    private boolean debugMode;
    private boolean loggingEnabled;
    private ScriptInjector scriptInjector;

    /**
     * Configures bridge parameters.
     */
    final void initialize(String webviewHookVersion, String logTag,
                          List<String> allowedPrefixes, boolean buildIsAlpha,
                          boolean diagnosticsEnabled,
                          boolean dispatchEnabled) {
        // Only this flag lets handleLayout reach scriptInjector, so before initialize no script is
        // injected.
        this.debugMode = buildIsAlpha;
        this.loggingEnabled = diagnosticsEnabled;
        this.scriptInjector = new ScriptInjector(logTag, webviewHookVersion);
        this.dispatchEnabled = dispatchEnabled;
        this.allowedPrefixes = allowedPrefixes;
    }

    /**
     * Removes all layout listeners
     */
    public final void release() {
        // Every stored listener is passed to every hook's removeListener, not only the listener
        // added for that hook.
        Iterator<WebView> iterator = trackers.keySet().iterator();
        while (iterator.hasNext()) {
            WebView view = iterator.next();
            view.removeOnLayoutChangeListener(this);
            WebViewHook tracker = trackers.get(view);
            for (WebViewListener listener : listeners) {
                tracker.removeListener(listener);
            }
        }
        // The list is cleared after the loop, because the loop still needs it.
        listeners.clear();
        tracker = null;
        trackers.clear();
    }

    /**
     * Gets the first attached {@code WebView} object, or {@code
     * null} if none is connected.
     *
     * @return The WebView, or null if no view has been bound.
     */
    public final WebView getWebView() {
        return tracker == null ? null : tracker.getWebView();
    }

    /**
     * Attaches detection to the provided {@code WebView}.
     */
    public final void attachWebView(WebView webView) {
        // A null view is ignored. A view that is already attached is skipped, so each view gets
        // exactly one hook and one listener.
        if (webView != null && !trackers.containsKey(webView)) {
            WebViewHook tracker = WebViewHook.getInstance(webView,
                decodeString("").intern(), loggingEnabled);
            // Only the first hook becomes the primary tracker.
            if (this.tracker == null) {
                this.tracker = tracker;
            }
            trackers.put(webView, tracker);
            BridgeListener listener = new BridgeListener(this);
            listeners.add(listener);
            tracker.addListener(listener);
            // Runs once now so a hook that is already ready gets the script without waiting for a
            // layout pass.
            handleLayout(webView);
            webView.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        try {
            // Ignores views that are not WebViews or were never attached here.
            if (!(v instanceof WebView)) return;
            WebView w = (WebView) v;
            if (!trackers.containsKey(w)) return;
            handleLayout(w);
        } catch (Throwable error) {
            ErrorReporter.logError(decodeString("").intern(),
                decodeString("").intern(), error, false);
        }
    }

    /**
     * Invokes {@link #attachWebView} on each item in a list of WebViews.
     */
    public final void attachWebViews(List<WebView> webViews) {
        // A null list is ignored, and attachWebView skips null entries.
        if (webViews == null) return;
        for (WebView webview : webViews) {
            attachWebView(webview);
        }
    }

    void handleLayout(WebView webView) {
        WebViewHook webViewHook = trackers.get(webView);
        // debugMode is tested first, so when it is false the hook is never dereferenced. When it
        // is true, the view must have been attached.
        if (!debugMode || !webViewHook.isReady()) return;

        scriptInjector.injectScript(webView);
    }

    /**
     * Checks the prefix, drops the first character, then URL-decodes the rest. For example, if the
     * text after the first character is %7B%22a%22%3A1%7D, the result is {"a":1}. A missing
     * prefix, empty decoded text or any exception (including a null payload) gives an empty
     * object, so callers never receive null.
     */
    final static JSONObject parseJsonPayload(String payload) {
        try {
            if (!payload.startsWith(decodeString("").intern())) return new JSONObject();
            String decoded = URLDecoder.decode(payload.substring(1), decodeString("").intern());
            if (!TextUtils.isEmpty(decoded)) {
                return new JSONObject(decoded);
            }
        } catch (Exception e) {
            LogUtils.LogError(decodeString("").intern(), decodeString("").intern(), e);
        }

        return new JSONObject();
    }

    /**
     * Assigns the identifier returned by {@link #getIdentifier}.
     */
    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** Returns the previously assigned client identifier string. */
    @Override
    public final String getIdentifier(Object tag) {
        // The tag is ignored.
        return clientId;
    }

    /**
     * Records whether the view is attached to a window, then reports the
     * display.
     */
    public final void putAttachedState(JSONObject json, WebView view, T pkg) {
        // A null view skips the flag, but the event is still forwarded.
        if (view != null) {
            try {
                json.put(EventKeys.WINDOW_ATTACHED_KEY,
                    view.getWindowToken() != null);
            } catch (JSONException e) {
                // do nothing
            }
        }
        // Calls the superclass directly. Going through the override of onAdDisplayed would loop
        // back into this method.
        super.onAdDisplayed(json, view, pkg);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject json, Object view, Object pkgInfo) {
        // Removes the stripped key before passing the event on.
        json.remove(EventKeys.STRIPPED_KEY);
        super.onAdDisplayedExtra(json, (WebView) view, (T) pkgInfo);
    }

    /**
     * Subclasses supply the per-view data that goes with every forwarded event.
     */
    abstract T resolveData(WebView view);

    @Override
    public void onAdDisplayed(JSONObject json, Object view, Object pkg) {
        // Routes through putAttachedState so that every display event carries the window-attached
        // flag.
        putAttachedState(json, (WebView) view, (T) pkg);
    }

    private final static long decodeKey =
                       -2112695838343206513L;

    /**
     * The first character is a per-string key. Each later character at index i is XORed with i*k
     * and with decodeKey, and the cast keeps only the low 16 bits. The output is one character
     * shorter than the input.
     */
    private static String decodeString(final String encoded) {
        char[] text = encoded.toCharArray();
        char k = text[0];

        char[] out = new char[text.length - 1];

        for (int i = 1; i < text.length; i++) {
            out[i - 1] = (char) (text[i] ^ (i * k)
                                         ^ decodeKey);
        }
        return new String(out);
    }
}
