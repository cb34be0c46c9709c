package com.dralatec.traceback;

import android.webkit.WebViewClient;

/**
 * Gives access to the WebViewClient that a wrapper holds.
 */
public interface WebViewClientWrapper {

    WebViewClient getWrappedWebViewClient();
}
