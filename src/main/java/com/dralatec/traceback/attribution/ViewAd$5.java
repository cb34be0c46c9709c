package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IWebViewAdListener;

import org.json.JSONObject;

final class ViewAd$5 implements IWebViewAdListener {
	private ViewAd viewAd;

	ViewAd$5(final ViewAd viewAd) {
		this.viewAd = viewAd;
	}

	@Override
	public final void onAdClicked(JSONObject extras, Object client, Object webView, Object activity) {
		viewAd.onAdClicked(extras, (WebView) client, webView, (Activity) activity);
	}

	@Override
	public final void onAdClickedFromJs(JSONObject extras, Object client, Object arg, Object activity) {
		viewAd.onAdClickedFromJs(extras, (WebView) client, arg, (Activity) activity);
	}

	@Override
	public final void onAdClosed(JSONObject extras, Object client, Object activity) {
		viewAd.onAdClosed(extras, (WebView) client, (Activity) activity);
	}

	@Override
	public final void onAdDisplayed(JSONObject extras, Object client, Object name) {
		viewAd.onAdDisplayed(extras, (WebView) client, (Activity) name);
	}

	@Override
	public final void onAdDisplayedExtra(JSONObject extras, Object client, Object dialog) {
		viewAd.onAdDisplayedExtra(extras, (WebView) client, (Activity) dialog);
	}

	@Override
	public final void onCustomEvent(JSONObject extras, Object client, Object url) {
		viewAd.onCustomEvent(extras, (WebView) client, (Activity) url);
	}

	@Override
	public final void onViewAttached(JSONObject extras, Object client, Object activity) {
		viewAd.onViewAttached(extras, (WebView) client, (Activity) activity);
	}

	@Override
	public final void onWebChromeClientEvent(JSONObject extras, Object client, Object title, Object name) {
		viewAd.onWebChromeClientEvent(extras, (WebView) client, title, (Activity) name);
	}
}
