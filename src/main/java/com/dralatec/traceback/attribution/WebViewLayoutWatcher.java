/*
 * Waits for an AdDisplayer target to get WebViews. Each layout of the view it listens to collects
 * the target's WebViews, and the first pass that finds any hands them to
 * AdDisplayer.bindWebViewsOf.
 */
package com.dralatec.traceback.attribution;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

// Looks for the target's WebViews after each layout; binds them once found and stops listening.
final class WebViewLayoutWatcher implements View.OnLayoutChangeListener {
	private AdDisplayer adDisplayer;
	private Object target;

	WebViewLayoutWatcher(final AdDisplayer adDisplayer, final Object target) {
		this.adDisplayer = adDisplayer;
		this.target = target;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		List<WebView> webViews = new ArrayList<WebView>();
		adDisplayer.collectWebViews(target, webViews);
		if (webViews.size() > 0) {
			AdDisplayer.bindWebViewsOf(adDisplayer, target, webViews);
			// The listener removes itself only from v, so layouts that find nothing leave it in
			// place to try again on the next pass.
			v.removeOnLayoutChangeListener(this);
		}
	}
}
