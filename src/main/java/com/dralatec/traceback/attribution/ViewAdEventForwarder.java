/*
 * Adapts the WebViewAdapter listener interface, which types the WebView and activity as Object, to
 * ViewAd's typed methods. Each callback casts and calls the ViewAd method of the same name with
 * the arguments otherwise unchanged. A null passes through the casts, which matters because
 * ViewFinder.find returns null for views outside an Activity; a value of another type throws
 * ClassCastException before ViewAd is reached.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IWebViewAdListener;

import org.json.JSONObject;

final class ViewAdEventForwarder implements IWebViewAdListener {
	private ViewAd viewAd;

	ViewAdEventForwarder(final ViewAd viewAd) {
		this.viewAd = viewAd;
	}

	@Override
	public final void onAdClicked(JSONObject extras, Object webView, Object originator, Object activity) {
		// originator is passed on uncast, as Object.
		viewAd.onAdClicked(extras, (WebView) webView, originator, (Activity) activity);
	}

	@Override
	public final void onAdClickedFromJs(JSONObject extras, Object webView, Object originator, Object activity) {
		viewAd.onAdClickedFromJs(extras, (WebView) webView, originator, (Activity) activity);
	}

	@Override
	public final void onAdClosed(JSONObject extras, Object webView, Object activity) {
		viewAd.onAdClosed(extras, (WebView) webView, (Activity) activity);
	}

	@Override
	public final void onAdDisplayed(JSONObject extras, Object webView, Object activity) {
		viewAd.onAdDisplayed(extras, (WebView) webView, (Activity) activity);
	}

	@Override
	public final void onAdDisplayedExtra(JSONObject extras, Object webView, Object activity) {
		viewAd.onAdDisplayedExtra(extras, (WebView) webView, (Activity) activity);
	}

	@Override
	public final void onCustomEvent(JSONObject extras, Object webView, Object activity) {
		viewAd.onCustomEvent(extras, (WebView) webView, (Activity) activity);
	}

	@Override
	public final void onViewAttached(JSONObject extras, Object webView, Object activity) {
		viewAd.onViewAttached(extras, (WebView) webView, (Activity) activity);
	}

	@Override
	public final void onWebChromeClientEvent(JSONObject extras, Object webView, Object originator, Object activity) {
		viewAd.onWebChromeClientEvent(extras, (WebView) webView, originator, (Activity) activity);
	}
}
