/*
 * One hook exists per WebView, held in a static WeakHashMap, so repeated getInstance calls share
 * it; the hook itself holds its WebView only through a WeakReference. On API 26 and later the
 * constructor puts WrappingWebViewClient and ChainedWebChromeClient around the WebView's existing
 * clients, with HookClient and HookChromeClient as the added parts. On older releases only the
 * JavaScript channel is installed, so listeners then get messages but no page or URL events.
 * Listeners live in a CopyOnWriteArrayList, so they can be added or removed while a callback loop
 * is running.
 */
package com.dralatec.traceback.attribution;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches one WebView for its listeners: page starts and finishes, the URLs it is about to load
 * and the messages its page sends through a JavaScript channel. Its clients go before the
 * WebView's own ones, which still get every callback.
 */
final class WebViewHook {

    // The tag of the console log; hidden, declared without a value
    public static String LOG_TAG;

    /**
     * Only getInstance touches this map, and it is synchronized on the class.
     */
    private static final Map<WebView, WebViewHook> hooks = new WeakHashMap<>();

    private WeakReference<WebView> webView;
    private List<WebViewListener> listeners = new CopyOnWriteArrayList<>();
    private boolean loggingEnabled;
    private WrappingWebViewClient clientWrapper;
    /**
     * volatile so that a read from any thread sees the latest value written by the page callbacks.
     */
    private volatile boolean ready;

    /** Returns the hook of the WebView, hooking it on the first call. */
    static synchronized WebViewHook getInstance(WebView webView, String channelName, boolean loggingEnabled) {
        // Only the first call's channelName and loggingEnabled take effect; later calls for the
        // same WebView get the existing hook and their values are ignored.
        WebViewHook hook = hooks.get(webView);
        if (hook == null) {
            hook = new WebViewHook(webView, channelName, loggingEnabled);
            hooks.put(webView, hook);
        }
        return hook;
    }

    private WebViewHook(WebView webView, String channelName, boolean loggingEnabled) {
        this.webView = new WeakReference<>(webView);
        this.loggingEnabled = loggingEnabled;
        // The WebView's own clients can only be read from API 26 on; before, they stay alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The existing client must be read before setWebViewClient replaces it, or the wrapper
            // would lose it.
            clientWrapper = new WrappingWebViewClient(webView.getWebViewClient(), new HookClient());
            webView.setWebViewClient(clientWrapper);
            webView.setWebChromeClient(new ChainedWebChromeClient(webView.getWebChromeClient(), new HookChromeClient()));
        }
        webView.addJavascriptInterface(new Channel(), channelName);
    }

    void addListener(WebViewListener listener) {
        listeners.add(listener);
    }

    void removeListener(WebViewListener listener) {
        listeners.remove(listener);
    }

    WebView getWebView() {
        return webView.get();
    }

    /** Whether the current page has finished loading. */
    boolean isReady() {
        return ready;
    }

    /** The client put before the WebView's own one, or null when none could be. */
    Object getClientWrapper() {
        return clientWrapper;
    }

    private final class HookClient extends WebViewClient {

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // ready becomes false at each page start and true at each finish, so during a redirect
            // chain it can flip more than once.
            ready = false;
            for (WebViewListener listener : listeners) {
                listener.onPageStarted(view, url);
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            ready = true;
            for (WebViewListener listener : listeners) {
                listener.onPageFinished(view);
            }
        }

        // Reports the URL and lets the WebView's own client decide whether to load it
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            for (WebViewListener listener : listeners) {
                listener.onLoadUrl(view, url, false);
            }
            // This hook never blocks a load by itself.
            return false;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            for (WebViewListener listener : listeners) {
                // Only this request-based overload can report a user gesture; the URL overload
                // always passes false.
                listener.onLoadUrl(view, request.getUrl().toString(), request.hasGesture());
            }
            return false;
        }
    }

    private final class HookChromeClient extends WebChromeClient {

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (loggingEnabled) {
                LogUtils.LogDebug(LOG_TAG, consoleMessage.message());
            }
            // Returning false claims nothing, whether or not the message was logged.
            return false;
        }
    }

    // The page's messages arrive on a WebView thread and are handed on on the main thread
    private final class Channel {

        @JavascriptInterface
        public final void postMessage(final String callback, final String message) {
            ThreadUtils.runOnMainThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    // The WebView may have been collected by the time this runs; in that case the
                    // message is dropped.
                    WebView view = webView.get();
                    if (view != null) {
                        for (WebViewListener listener : listeners) {
                            listener.onMessage(view, callback, message);
                        }
                    }
                }
            });
        }
    }
}
