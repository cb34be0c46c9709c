package com.dralatec.traceback;

import android.webkit.WebChromeClient;

/**
 * Gives access to the WebChromeClient that a wrapper holds.
 */
public interface WebChromeClientWrapper {

    WebChromeClient getWrappedWebChromeClient();
}
