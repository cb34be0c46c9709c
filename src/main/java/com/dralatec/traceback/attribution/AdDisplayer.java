/*
 * Shows an ad on a target of type T through a bridge state object, kept either per target or as
 * one shared instance depending on the perTarget setting. displayAd creates that state on first
 * use, re-initializes it from the current Settings, then optionally gathers the target's web
 * views, binds them and reports the display to the superclass with the first web view or null.
 * When no web views are found, or collectAll is set, a layout-change watcher is attached to the
 * target's view. closeAd and getIdentifier look up the same state, so they rely on an earlier
 * displayAd for that target.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class AdDisplayer<T> extends AdListenerWrapper {
	/**
	 * Weak keys let an entry drop once its target is no longer strongly reachable elsewhere.
	 */
	private Map<T, AbstractWebViewBridge> statesByTarget = new WeakHashMap<T, AbstractWebViewBridge>();
	AdDisplayer<T>.Settings settings = new Settings();
	private AbstractWebViewBridge defaultState;

	/**
	 * Static entry forwarding to the private bindWebViews, so web views found after display can be
	 * bound from outside the instance.
	 */
	static void bindWebViewsOf(AdDisplayer adDisplayer, Object target, List webViews) {
		adDisplayer.bindWebViews(target, webViews);
	}

	abstract void collectWebViews(T object, List<WebView> arrayList);

	abstract View findView(T object);

	abstract AbstractWebViewBridge createState();

	abstract IAdListener<WebView, T> getListener();

	@Override
	public void onAdDisplayed(JSONObject extras, Object client, Object target) {
		// Casts the untyped arguments; a client that is not a WebView fails here with
		// ClassCastException.
		super.onAdDisplayedExtra(extras, (WebView) client, (T) target);
	}

	final void setSettings(AdDisplayer<T>.Settings settings) {
		this.settings = settings;
	}

	final void setTag(String tag) {
		settings.setTag(tag);
	}

	void showAd(T target, String location) {
		displayAd(new JSONObject(), target, location);
	}

	final void displayAd(JSONObject extras, T target, String location) {
		// Overlay mode needs both notification and a non-empty view id; shouldNotify with viewId
		// "" gives false.
		boolean isOverlay = (settings.shouldNotify) && (!TextUtils.isEmpty(settings.viewId));
		AbstractWebViewBridge state = settings.perTarget ? statesByTarget.get(target) : defaultState;
		if (state == null) {
			state = createState();
			if (settings.perTarget) {
				statesByTarget.put(target, state);
			} else {
				defaultState = state;
			}
			state.setListener(getListener());
		}
		// Release and initialize run on every display, so a reused state always takes the current
		// settings and location.
		state.release();
		state.initialize(settings.tag, settings.viewId, settings.extras, isOverlay, settings.reuse, settings.clearOnClose);
		state.setClientId(location);
		// With trackWebViews off (its default), the display is reported with no web view.
		if (!settings.trackWebViews) {
			super.onAdDisplayed(extras, null, target);
			return;
		}
		List<WebView> webViews = new ArrayList<WebView>();
		collectWebViews(target, webViews);
		// Zero web views attaches the watcher and reports null; with collectAll and web views
		// present, the watcher is added and the found views are still bound now.
		if ((webViews.size() == 0) || (settings.collectAll)) {
			View view = findView(target);
			if (view != null) {
				view.addOnLayoutChangeListener(new WebViewLayoutWatcher(this, target));
			}
			if (webViews.size() == 0) {
				super.onAdDisplayed(extras, null, target);
				return;
			}
		}
		bindWebViews(target, webViews);
		// Only the first collected web view is reported.
		super.onAdDisplayed(extras, webViews.get(0), target);
	}

	void closeAd(T target) {
		onAdClosed(new JSONObject(), (settings.perTarget ? statesByTarget.get(target) : defaultState).getWebView(), target);
	}

	private void bindWebViews(T target, List<WebView> webViews) {
		(settings.perTarget ? statesByTarget.get(target) : defaultState).attachWebViews(webViews);
		// Replaces the location-based client id with the first web view's hash in hex, e.g.
		// hashCode 255 gives "ff".
		if (settings.hashIds) {
			(settings.perTarget ? statesByTarget.get(target) : defaultState).setClientId(Integer.toHexString(webViews.get(0).hashCode()));
		}
	}

	@Override
	protected final String getIdentifier(Object target) {
		return (settings.perTarget ? statesByTarget.get(target) : defaultState).getIdentifier(target);
	}

	/**
	 * Chainable builder; every flag starts false and fields are read directly by displayAd.
	 */
	public class Settings {
		private AdDisplayer owner;
		private String tag;
		private List<String> extras;
		private String viewId;
		boolean collectAll;
		private boolean shouldNotify;
		private boolean trackWebViews;
		private boolean hashIds;
		private boolean reuse;
		private boolean clearOnClose;
		private boolean perTarget;

		public Settings(AdDisplayer owner) {
			this.owner = owner;
		}

		public Settings() {}

		public final AdDisplayer<T>.Settings setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public final AdDisplayer<T>.Settings setViewId(String viewId) {
			this.viewId = viewId;
			return this;
		}

		public final AdDisplayer<T>.Settings setExtras(List<String> extras) {
			this.extras = extras;
			return this;
		}

		public final AdDisplayer<T>.Settings setHashIds(boolean hashIds) {
			this.hashIds = hashIds;
			return this;
		}

		public final AdDisplayer<T>.Settings setReuse(boolean reuse) {
			this.reuse = reuse;
			return this;
		}

		public final AdDisplayer<T>.Settings setShouldNotify(boolean shouldNotify) {
			this.shouldNotify = shouldNotify;
			return this;
		}

		public final AdDisplayer<T>.Settings setCollectAll(boolean collectAll) {
			this.collectAll = collectAll;
			return this;
		}

		public final AdDisplayer<T>.Settings setTrackWebViews(boolean trackWebViews) {
			this.trackWebViews = trackWebViews;
			return this;
		}

		public final AdDisplayer<T>.Settings setClearOnClose(boolean clearOnClose) {
			this.clearOnClose = clearOnClose;
			return this;
		}

		public final AdDisplayer<T>.Settings setPerTarget(boolean perTarget) {
			this.perTarget = perTarget;
			return this;
		}
	}
}
