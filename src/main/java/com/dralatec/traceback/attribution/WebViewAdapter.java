/*
 * Supplies the bridge's data for a WebView by looking it up through ViewFinder.
 */
package com.dralatec.traceback.attribution;

import android.webkit.WebView;

final class WebViewAdapter extends AbstractWebViewBridge {

    @Override
    final Object resolveData(WebView view) {
        return ViewFinder.find(view);
    }
}
