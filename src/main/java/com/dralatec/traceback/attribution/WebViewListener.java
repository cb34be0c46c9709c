/*
 * Receives WebViewHook callbacks: page starts, page finishes and URL loads come only on API 26 and
 * later, while channel messages arrive on the main thread.
 */
package com.dralatec.traceback.attribution;

import android.webkit.WebView;

/**
 * Receives the events a {@link WebViewHook} sees in its WebView.
 */
interface WebViewListener {

    /** A message the page sent through the hook's JavaScript channel. */
    void onMessage(WebView view, String callback, String message);

    /**
     * The hook sets ready before calling this, so isReady already returns true inside it.
     */
    void onPageFinished(WebView view);

    void onPageStarted(WebView view, String url);

    /** The WebView is about to load url; userSolicited is set when a user gesture led to it. */
    void onLoadUrl(WebView view, String url, boolean userSolicited);
}
