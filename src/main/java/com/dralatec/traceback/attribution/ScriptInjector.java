/*
 * Holds the log tag and version and fills them into SCRIPT's format, tag first, each time
 * injectScript runs.
 */
package com.dralatec.traceback.attribution;

import android.webkit.WebView;

/**
 * Evaluates the debug script in a hooked WebView. AbstractWebViewBridge calls it in debug mode
 * only, once the page is ready.
 */
final class ScriptInjector {

    // The script, a format taking the log tag and the version; hidden, declared without a value
    public static String SCRIPT;

    private String logTag;
    private String version;

    ScriptInjector(String logTag, String version) {
        this.logTag = logTag;
        this.version = version;
    }

    void injectScript(WebView webView) {
        // evaluateJavascript must run on the WebView's UI thread, and the null callback discards
        // the script's result.
        webView.evaluateJavascript(String.format(SCRIPT, logTag, version), null);
    }
}
