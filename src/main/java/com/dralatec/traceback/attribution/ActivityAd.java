/*
 * Keeps the state of one activity ad between lifecycle callbacks. This includes the session ID,
 * the filter, the listener group, a lazily built WebViewAdapter, and flags such as shown,
 * destroyed and restored. Each callback builds a task object that gets this ad and runs it at
 * once; the tasks read and set the flags through the package-private accessors. trackActivity and
 * release are the two points where the display and the close are reported.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An ad shown in an Activity of the class the filter names. It follows that activity through
 * ActivityTracker: when the activity shows it hooks its WebViews and reports the display, when it
 * finishes it reports the close. Every callback for the activity also reaches the lifecycle
 * listener.
 */
final class ActivityAd implements AppForegroundListener {

    // Hidden names, declared without a value: the filter's activity class key and the key of the
    // saved state
    public static String ACTIVITY_CLASS_KEY;
    public static String SAVED_STATE_KEY;

    private String sessionId;
    private JSONObject filter;
    private AdListenerGroup listeners = new AdListenerGroup();
    private ActivityLifecycleListener lifecycleListener;
    private WebViewAdapter adapter;

    /**
     * Set by markCreated and never cleared in this class.
     */
    private boolean createdOnce;
    private boolean active;
    // Whether the ad is shown: it has been tracked and not yet released
    private boolean shown;
    /**
     * Read back through shouldReopen.
     */
    private boolean restored;
    private boolean stateSaved;
    // Whether the ad is closed, which it is until it is first tracked
    private boolean destroyed = true;

    /**
     * Registers with the ActivityTracker singleton at construction, so the ad gets every lifecycle
     * callback from then on.
     */
    ActivityAd(String sessionId, JSONObject filter) {
        this.sessionId = sessionId;
        this.filter = filter;
        ActivityTracker.getInstance().addListener(this);
    }

    /**
     * An adapter that already exists gets the new session ID at once; if there is none yet,
     * getAdapter applies the stored ID when it builds one.
     */
    void update(String sessionId) {
        this.sessionId = sessionId;
        if (adapter != null) {
            adapter.setClientId(sessionId);
        }
    }

    void update(String sessionId, JSONObject filter) {
        this.filter = filter;
        update(sessionId);
    }

    void addListener(IActivityAdListener listener) {
        listeners.add(listener);
    }

    void setLifecycleListener(ActivityLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    ActivityLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    boolean matchesActivity(Activity activity) {
        // Exact match on the full class name, so a subclass of the named activity does not match.
        return activity != null && activity.getClass().getName().equals(filter.optString(ACTIVITY_CLASS_KEY));
    }

    static String savedStateKey() {
        return SAVED_STATE_KEY;
    }

    /** The view tree in which the activity's WebViews are looked for. */
    static View trackingTarget(Activity activity) {
        // The decor view is the window's top view, so WebViews anywhere in the activity's layout
        // are found.
        return activity.getWindow().getDecorView();
    }

    /** Hooks the WebViews under root and reports the display of the ad. */
    void trackActivity(Activity activity, View root) {
        WebViewAdapter adapter = getAdapter();
        adapter.release();
        List<WebView> webViews = new ArrayList<>();
        ViewFinder.collectWebViews(root, webViews);
        adapter.attachWebViews(webViews);
        // The flags are set before the display is reported, so isShown is already true during the
        // report.
        shown = true;
        destroyed = false;
        // The first WebView found is passed as the ad's view, or null if the activity has none;
        // e.g. with two WebViews, only the first is passed.
        adapter.onAdDisplayed(new JSONObject(), webViews.isEmpty() ? null : webViews.get(0), activity);
    }

    /** Reports the close of the ad and unhooks its WebViews. */
    void release(Activity activity) {
        WebViewAdapter adapter = getAdapter();
        shown = false;
        destroyed = true;
        // The close is reported while the adapter still holds its WebView, before release.
        adapter.onAdClosed(new JSONObject(), adapter.getWebView(), activity);
        adapter.release();
    }

    /**
     * Built on first use and wired to the listener group and the current session ID, so listeners
     * added before tracking begins are already in place.
     */
    private WebViewAdapter getAdapter() {
        if (adapter == null) {
            adapter = new WebViewAdapter();
            adapter.setListener(listeners);
            // No debug script and no console log; every URL the WebViews load is reported
            adapter.initialize(null, null, null, false, false, true);
            adapter.setClientId(sessionId);
        }
        return adapter;
    }

    void markCreated() {
        createdOnce = true;
    }

    boolean isCreatedOnce() {
        return createdOnce;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Lets a task change shown without going through trackActivity or release, leaving destroyed
     * as it was.
     */
    void setShown(boolean shown) {
        this.shown = shown;
    }

    boolean isShown() {
        return shown;
    }

    void setRestored(boolean restored) {
        this.restored = restored;
    }

    void setStateSaved(boolean stateSaved) {
        this.stateSaved = stateSaved;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /** A restored activity is a new instance with new WebViews, so an ad it shows is tracked again. */
    boolean shouldReopen() {
        return restored;
    }

    /**
     * The task runs synchronously on the calling thread, so its work is done before the callback
     * returns.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        new ActivityCreatedTask(this, activity, bundle).run();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        new ActivityStartedTask(this, activity).run();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        new ActivityResumedTask(this, activity).run();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        new ActivityPausedTask(this, activity).run();
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        new ActivityStoppedTask(this, activity).run();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        new SaveInstanceStateTask(this, activity, bundle).run();
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        new ActivityDestroyedTask(this, activity).run();
    }

    @Override
    public final void onAppSentToBackground(Activity activity) {
        new AppSentToBackgroundTask(this, activity).run();
    }

    @Override
    public final void onAppReturnedToForeground(Activity activity) {
        new AppReturnedToForegroundTask(this, activity).run();
    }
}
