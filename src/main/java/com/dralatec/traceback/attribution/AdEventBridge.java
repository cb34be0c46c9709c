/*
 * Connects an ad-tracking connector to the agent's ad event sender, its listener registry and the
 * app's activity lifecycle. At construction it caches the connector's agent sender, builds a
 * synchronized map of named local events and an AdRegistry, registers itself with ActivityTracker,
 * then calls setupListeners() and register(). Ad events flow in through sendEvent, which routes
 * each event name to one sender method. View ad callbacks go through a wrapper that tells a
 * fallback listener on the caller's thread and a primary listener on the connector thread.
 * Lifecycle and view events reach whichever LocalEvent is stored under a matching key.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnectorAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ViewAdListener;
import com.dralatec.traceback.ViewFilter;
import com.dralatec.traceback.WindowViewAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for a connector bridge; it serves as the connector-facing listener and also
 * receives foreground, background and activity lifecycle callbacks from ActivityTracker.
 */
public abstract class AdEventBridge extends LocalEventConsts implements IConnectorAdListener, AppForegroundListener {
    /**
     * These three statics are XORed into every character that decode produces, so changing any of
     * them changes every decoded constant in the class.
     */
    private static int maskInt = 0;
    private static long maskLong = 0L;
    private static char maskChar = '\ue186';

    private DralatecConnector connector;
    /**
     * Taken from the agent once in the constructor; sendEvent dispatches through this cached
     * reference.
     */
    private AdEventDispatcher adEventSender;
    /**
     * Written only through setCurrentJson and read only through getCurrentJson, both of which pass
     * it through the agent's copyJSONObject.
     */
    private JSONObject currentJson;
    /**
     * Holds the activity, window and view ad handlers; the setup and clear methods and
     * updateSessionId act on it.
     */
    private AdRegistry listenerRegistry;

    /**
     * Maps an event key to its LocalEvent, with one entry per key, so a later registration
     * replaces an earlier one. Lifecycle keys are the EVENT_* constants, and view keys are a
     * prefix, a separator and an event name.
     */
    Map<String, LocalEvent> localEvents;

    /**
     * The connector must already expose an agent, because the sender is read from it here before
     * any other setup.
     */
    protected AdEventBridge(DralatecConnector connector) {
        this.connector = connector;
        this.adEventSender = this.connector.getAgent().getAdEventSender();

        // The map is created before the tracker registration below, so a lifecycle callback that
        // reaches fireActivityEvent never sees a null map.
        this.localEvents = Collections.synchronizedMap(new HashMap<String, LocalEvent>());

        this.listenerRegistry = new AdRegistry();

        // From this point lifecycle callbacks can arrive; they stop only after
        // unregisterFromAllEvents removes the listener.
        ActivityTracker.getInstance().addListener(this);

        // setupListeners() and then register() run last, after every field of this class has been
        // assigned.
        setupListeners();

        register();
    }

    /**
     * Passes the new session id to the registry so the handlers it holds can be refreshed.
     */
    public final void updateSessionId(SessionId sessionId) {
        listenerRegistry.refresh(sessionId);
    }

    @Override
    public DralatecConnector getConnector() {
        return connector;
    }

    @Override
    public Context getContext() {
        return getConnector().getContext();
    }

    @Override
    public IAgent getAgent() {
        return getConnector().getAgent();
    }

    @Override
    public void addEventExpander(ConnectorEventExpander expander) {
        getAgent().getAdEventSender().addExpander(expander);
    }

    @Override
    @Deprecated
    public void setupActivityListener(final JSONObject filter) {
        // The ad id is read from the filter under a decoded key; optString gives a non-null string
        // even when the key is absent.
        String currentAdId = filter.optString(decode("\0\0\0\0", 0, "", '\u01d9', "").intern());

        // The null listener makes the three-argument setup substitute a default
        // ActivityAdListener, and the forwarder bound to the ad id becomes the current listener.
        IActivityAdListener listener = null;
        IActivityAdListener currentListener = new ActivityAdForwarder(this, currentAdId);
        setupActivityAdHandler(filter, listener, currentListener);
    }

    @Override
    @Deprecated
    public void removeActivityListener(final JSONObject filter) {
        // Ignores the filter and clears every registered activity ad handler.
        clearActivityAdHandlers();
    }

    @Override
    @Deprecated
    public void setupWindowViewListener(final JSONObject filter) {
        // Follows the same pattern as setupActivityListener: the ad id comes from the filter, the
        // listener is left null for a default, and the forwarder becomes the current listener.
        String currentAdId = filter.optString(decode("\0\0\0\0", 0, "", '\u01d9', "").intern());

        IWindowViewAdListener listener = null;
        IWindowViewAdListener currentListener = new WindowViewListenerForwarder(this, currentAdId);
        setupWindowViewAdHandler(filter, listener, currentListener);
    }

    @Override
    @Deprecated
    public void removeWindowViewListener(final JSONObject filter) {
        // Ignores the filter and clears every registered window view ad handler.
        clearWindowViewAdHandlers();
    }

    @Override
    @Deprecated
    public void setupViewListeners(final JSONObject filter) {
        setupViewListeners(filter, null);
    }

    @Override
    @Deprecated
    public void setupViewListeners(final JSONObject filter, ViewFilter childFilter) {
        // The ad id comes from the filter; childFilter may be null, as it is when the one-argument
        // overload calls in.
        String currentAdId = filter.optString(decode("\0\0\0\0", 0, "", '\u01d9', "").intern());

        IViewAdListener listener = null;
        IViewAdListener currentListener = new ViewAdsForwarder(this, currentAdId);
        setupViewAdsHandler(filter, listener, currentListener, childFilter);
    }

    @Override
    @Deprecated
    public void removeViewListeners(final JSONObject filter) {
        clearViewAdsHandlers();
    }

    @Override
    public void setupFrameListener(final FrameListener frameListener) {
        getAgent().setupFrameListener(frameListener);
    }

    @Override
    public void removeFrameListener(final FrameListener frameListener) {
        getAgent().removeFrameListener(frameListener);
    }

    @Override
    public void setupActivityAdHandler(final JSONObject adFilter, IActivityAdListener listener) {
        setupActivityAdHandler(adFilter, listener, null);
    }

    /**
     * Null listeners are replaced with defaults so that the fanout always holds two real
     * listeners, given as (currentListener, listener). A closer bound to this bridge is registered
     * next to it.
     */
    @Override
    public void setupActivityAdHandler(final JSONObject adFilter, IActivityAdListener listener, IActivityAdListener currentListener) {

        if (listener == null) {
            listener = new ActivityAdListener();
        }

        if (currentListener == null) {
            currentListener = new ActivityAdListener();
        }

        ActivityAdListenerFanout fanout = new ActivityAdListenerFanout(this, currentListener, listener);
        ActivityAdCloser closer = new ActivityAdCloser(this);
        listenerRegistry.registerActivityAd(adFilter, fanout, closer);
    }

    @Override
    public void clearActivityAdHandlers() {
        listenerRegistry.clearActivityAds();
    }

    @Override
    public void setupWindowViewAdHandler(final JSONObject adFilter, IWindowViewAdListener listener) {
        setupWindowViewAdHandler(adFilter, listener, null);
    }

    /**
     * Follows the same null-to-default rule as the activity variant, but registers only the
     * fanout, with no closer.
     */
    @Override
    public void setupWindowViewAdHandler(final JSONObject adFilter, IWindowViewAdListener listener, IWindowViewAdListener currentListener) {

        if (listener == null) {
            listener = new WindowViewAdListener();
        }

        if (currentListener == null) {
            currentListener = new WindowViewAdListener();
        }

        WindowViewAdListenerFanout fanout = new WindowViewAdListenerFanout(this, currentListener, listener);
        listenerRegistry.registerWindowAd(adFilter, fanout);
    }

    @Override
    public void clearWindowViewAdHandlers() {
        listenerRegistry.clearWindowAds();
    }

    @Override
    public void setupViewAdsHandler(final JSONObject adFilter, IViewAdListener listener) {
        setupViewAdsHandler(adFilter, listener, (IViewAdListener)null);
    }

    /**
     * Both view overloads wrap the two listeners with wrapViewListeners before registering, so
     * null arguments turn into default ViewAdListeners.
     */
    @Override
    public void setupViewAdsHandler(final JSONObject adFilter, IViewAdListener listener, IViewAdListener currentListener) {
        listenerRegistry.addViewAd(adFilter, wrapViewListeners(listener, currentListener));
    }

    @Override
    public void setupViewAdsHandler(final JSONObject adFilter, IViewAdListener listener, ViewFilter childFilter) {
        setupViewAdsHandler(adFilter, listener, null, childFilter);
    }

    /**
     * This is the same as the three-argument form but hands childFilter to the registry as well.
     */
    @Override
    public void setupViewAdsHandler(final JSONObject adFilter, IViewAdListener listener, IViewAdListener currentListener, ViewFilter childFilter) {
        listenerRegistry.addViewAdWithFilter(adFilter, wrapViewListeners(listener, currentListener), childFilter);
    }

    @Override
    public void clearViewAdsHandlers() {
        listenerRegistry.clearViewAds();
    }

    @Override
    public JSONObject getCurrentJson() {
        // Callers receive what copyJSONObject returns for the stored field, not the field
        // reference itself.
        return getAgent().copyJSONObject(currentJson);
    }

    @Override
    public void setCurrentJson(JSONObject currentJson) {
        // Stores the value produced by copyJSONObject with the flag set to true, not the caller's
        // object.
        this.currentJson = getAgent().copyJSONObject(currentJson, true);
    }

    /**
     * Sends one ad event name to the matching sender callback. An AD_BREAK_START resets the
     * session start and ignores the payload, and an unmatched name does nothing. The event must
     * not be null, because equals is called on it.
     */
    @Override
    public void sendEvent(String event, JSONObject json) {
        // The json is replaced with the agent's copyJSONObject result before dispatch, so every
        // branch receives that result.
        json = getAgent().copyJSONObject(json);

        if (event.equals(AdEvent.AD_BREAK_START)) {
            adEventSender.resetSessionStart();
        } else if (event.equals(AdEvent.AD_REQUEST)) {
            adEventSender.onAdRequested(json);
        } else if (event.equals(AdEvent.AD_RECEIVED)) {
            adEventSender.onAdLoaded(json);
        } else if (event.equals(AdEvent.AD_CACHED)) {
            adEventSender.onAdCached(json);
        } else if (event.equals(AdEvent.AD_EXPIRED)) {
            adEventSender.onAdExpired(json);
        } else if (event.equals(AdEvent.AD_SHOW)) {
            adEventSender.onAdDisplayed(json);
        } else if (event.equals(AdEvent.AD_FINISH)) {
            adEventSender.onAdFinished(json);
        } else if (event.equals(AdEvent.AD_CLICK)) {
            adEventSender.onAdClicked(json);
        } else if (event.equals(AdEvent.AD_START)) {
            adEventSender.onAdStarted(json);
        } else if (event.equals(AdEvent.AD_COMPLETE)) {
            adEventSender.onAdPlayed(json);
        } else if (event.equals(AdEvent.AD_PLAY)) {
            adEventSender.onAdPlayStarted(json);
        } else if (event.equals(AdEvent.AD_OPEN)) {
            adEventSender.onAdOpened(json);
        } else if (event.equals(AdEvent.AD_FAIL)) {
            adEventSender.onAdFailedToLoad(json);
        } else if (event.equals(AdEvent.AD_CLOSE)) {
            adEventSender.onAdClosed(json);
        } else if (event.equals(AdEvent.AD_REFRESH)) {
            adEventSender.onAdRefreshScheduled(json);
        } else if (event.equals(AdEvent.AD_RETRY)) {
            adEventSender.onAdRetried(json);
        } else if (event.equals(AdEvent.AD_ERROR)) {
            adEventSender.onAdErrorReported(json);
        } else if (event.equals(AdEvent.AD_PROGRESS)) {
            adEventSender.onAdProgressed(json);
        } else if (event.equals(AdEvent.AD_VIDEO_COMPLETE)) {
            adEventSender.onAdVideoComplete(json);
        } else if (event.equals(AdEvent.AD_MUTE)) {
            adEventSender.onAdMuted(json);
        } else if (event.equals(AdEvent.AD_UNMUTE)) {
            adEventSender.onAdUnmuted(json);
        } else if (event.equals(AdEvent.AD_SKIP)) {
            adEventSender.onAdSkipped(json);
        } else if (event.equals(AdEvent.AD_CHANGE)) {
            adEventSender.onAdChanged(json);
        } else if (event.equals(AdEvent.AD_PAUSE)) {
            adEventSender.onAdPaused(json);
        } else if (event.equals(AdEvent.AD_RESUME)) {
            adEventSender.onAdResumed(json);
        } else if (event.equals(AdEvent.AD_STOP)) {
            adEventSender.onAdStalled(json);
        } else if (event.equals(AdEvent.AD_START_BUFFER)) {
            adEventSender.onAdBufferStarted(json);
        } else if (event.equals(AdEvent.AD_END_BUFFER)) {
            adEventSender.onAdBufferEnded(json);
        } else if (event.equals(AdEvent.AD_LEAVE)) {
            adEventSender.onAdLeftApp(json);
        } else if (event.equals(AdEvent.AD_LEAVE_APP)) {
            adEventSender.onAdReturned(json);
        }
    }

    /**
     * Wraps the caller's LocalEvent in a LocalEventForwarder bound to this bridge and stores the
     * wrapper, not the raw event.
     */
    @Override
    public void registerForEvent(String event, LocalEvent localEvent) {
        LocalEventForwarder adapter = new LocalEventForwarder(this, localEvent);
        registerForEventOnMainThread(event, adapter);
    }

    /**
     * Synchronized on the bridge as well as going through the synchronized map, so a put cannot
     * interleave with clear in unregisterFromAllEvents.
     */
    @Override
    public synchronized void registerForEventOnMainThread(String event, LocalEvent localEvent) {
        localEvents.put(event, localEvent);
    }

    /**
     * Empties the event map and detaches from ActivityTracker, so no more lifecycle callbacks
     * reach fireActivityEvent. The view events fired afterwards find no entries.
     */
    public synchronized void unregisterFromAllEvents() {
        localEvents.clear();
        ActivityTracker.getInstance().removeListener(this);
    }

    @Override
    public void onCallbackReceived(CallbackSafeRunnable runnable) {
        onCallbackReceived(runnable, false);
    }

    /**
     * With forceMainThread the runnable first goes through the main thread's queue and is then
     * posted to the connector thread, so it runs after main-thread work queued before it.
     * Otherwise it is posted straight to the connector handler. Any Throwable thrown while posting
     * is swallowed.
     */
    @Override
    public void onCallbackReceived(final CallbackSafeRunnable runnable, boolean forceMainThread) {
        try {
            if (forceMainThread) {
                postOnMainThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        postOnConnectorThread(runnable);
                    }
                });
            } else {
                postOnConnectorThread(runnable);
            }
        } catch (Throwable e) {
            // failures while posting the callback are ignored
        }
    }

    @Override
    public void runOnMainThread(SafeRunnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    @Override
    public void postOnMainThread(SafeRunnable runnable) {
        ThreadUtils.postToMainThread(runnable);
    }

    @Override
    @Deprecated
    public void postDeplayedOnMainThread(SafeRunnable runnable, long delayMillis) {
        // This behaves the same as postDelayedOnMainThread.
        ThreadUtils.postToMainDelayed(runnable, delayMillis);
    }

    @Override
    public void postDelayedOnMainThread(SafeRunnable runnable, long delayMillis) {
        ThreadUtils.postToMainDelayed(runnable, delayMillis);
    }

    /**
     * Runs the task inline when the current thread's Looper is the connector handler's Looper, and
     * posts it otherwise. A thread with no Looper gets null from myLooper, so its task is posted.
     */
    @Override
    public void runOnConnectorThread(SafeRunnable runnable) {
        if (Looper.myLooper() != getAgent().getConnectorHandler().getLooper()) {
            postOnConnectorThread(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void postOnConnectorThread(SafeRunnable runnable) {
        // Always queues the task, even when called on the connector thread; use
        // runOnConnectorThread to run it inline there.
        getAgent().getConnectorHandler().post(runnable);
    }

    @Override
    public void postDelayedOnConnectorThread(SafeRunnable runnable, long delayMillis) {
        getAgent().getConnectorHandler().postDelayed(runnable, delayMillis);
    }

    @Override
    public String getWebViewJs() {
        return getConnector().getJsSource();
    }

    @Override
    public void callUtilsJsFunction(JsCallback callback, String function, Object... args) {
        // The callback is wrapped in a JsCallbackForwarder bound to this bridge before the
        // connector runs the named JS function with the arguments.
        getConnector().callJsFunction(new JsCallbackForwarder(this, callback), function, args);
    }

    @Override
    public JSONObject getRemoteConfig() {
        return getConnector().getRemoteConfigJson();
    }

    @Override
    public JSONObject getConfigRegexJson() {
        // A missing REMOTE_CONF_REGEX_KEY yields a new empty object, so callers can chain has and
        // opt calls without a presence check.
        return getRemoteConfig().has(REMOTE_CONF_REGEX_KEY) ?
                getRemoteConfig().optJSONObject(REMOTE_CONF_REGEX_KEY) :
                new JSONObject();
    }

    @Override
    public JSONArray getConfigRegexArray(String key) {
        // The remote config is read again on each call; a missing key yields an empty array, not
        // null.
        return getConfigRegexJson().has(key) ? getConfigRegexJson().optJSONArray(key) : new JSONArray();
    }

    @Override
    public JSONObject getConfigQueryParamsJson() {
        // This uses the same missing-key-to-empty rule as the regex section, applied to the
        // query-parameter section.
        return getRemoteConfig().has(REMOTE_CONF_QUERY_PARAMS_KEY) ?
                getRemoteConfig().optJSONObject(REMOTE_CONF_QUERY_PARAMS_KEY):
                new JSONObject();
    }

    @Override
    public JSONArray getConfigQueryParamArray(String key) {
        return getConfigQueryParamsJson().has(key) ? getConfigQueryParamsJson().optJSONArray(key) : new JSONArray();
    }

    @Override
    public JSONObject getConfigKeysJson() {
        // This uses the same missing-key-to-empty rule, applied to the key-name section of the
        // remote config.
        return getRemoteConfig().has(REMOTE_CONF_KEY_KEYS) ?
                getRemoteConfig().optJSONObject(REMOTE_CONF_KEY_KEYS) :
                new JSONObject();
    }

    @Override
    public JSONArray getConfigKeyArray(String key) {
        return getConfigKeysJson().has(key) ?
                getConfigKeysJson().optJSONArray(key) :
                new JSONArray();
    }

    @Override
    public String getFirstValueForArrayKey(JSONObject json, String configKey) {
        // The agent picks the first key from the configured list that it finds in json, and
        // optString reads that key's value from json.
        return json.optString(getAgent().getFirstKey(json, getConfigKeyArray(configKey)));
    }

    @Override
    public String getFirstMatchForRegexArrayKey(String value, String arrayKey) {
        return getAgent().getFirstRegexMatch(value, getConfigRegexArray(arrayKey));
    }

    /**
     * Unlike the other helpers this skips the has check, so an absent key reaches matchesOne as
     * the null that optJSONArray returns.
     */
    @Override
    public boolean matchesOneFromRegexJson(String value, String jsonKey) {
        JSONArray regexArray = getConfigRegexJson().optJSONArray(jsonKey);
        return getAgent().matchesOne(value, regexArray);
    }

    @Override
    public String getFirstQueryParamForArrayKey(String uri, String arrayKey) {
        // The query-parameter names to try come from the configured array, which is empty when the
        // key is missing.
        return getAgent().getFirstQueryParam(uri, getConfigQueryParamArray(arrayKey));
    }

    @Override
    public void replaceOnClickListener(View view, View.OnClickListener listener) {
        // Each replace method wraps its arguments in a runnable bound to this bridge and runs it
        // through runOnMainThread. The swap therefore happens on the main thread, inline or posted
        // as ThreadUtils decides.
        runOnMainThread(new ClickListenerReplacer(this, view, listener));
    }

    @Override
    public void replaceOnTouchListener(View view, View.OnTouchListener listener) {
        runOnMainThread(new TouchListenerReplacer(this, view, listener));
    }

    @Override
    @Deprecated
    public void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener listener) {
        runOnMainThread(new ViewMediaCompletionReplacer(this, view, listener));
    }

    @Override
    public void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener) {
        runOnMainThread(new MediaCompletionReplacer(this, mediaPlayer, listener));
    }

    @Override
    @Deprecated
    public void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener listener) {
        runOnMainThread(new PreparedViewReplacer(this, view, listener));
    }

    @Override
    public void replaceOnMediaPreparedListener(MediaPlayer mediaPlayer, MediaPlayer.OnPreparedListener listener) {
        runOnMainThread(new MediaPreparedReplacer(this, mediaPlayer, listener));
    }

    @Override
    public void replaceOnMediaInfoListener(MediaPlayer mediaPlayer, MediaPlayer.OnInfoListener listener) {
        runOnMainThread(new MediaInfoReplacer(this, mediaPlayer, listener));
    }

    @Override
    public MediaPlayer getMediaPlayer(VideoView videoView) {
        // The agent does the lookup of the MediaPlayer behind the VideoView.
        return getAgent().getMediaPlayer(videoView);
    }

    /**
     * All three shorter overloads end in the four-argument form, with null filled in for any view
     * or fallback not given.
     */
    @Override
    public <T> T getObject(Class viewClass, FieldDefinition finder) {
        return (T)getObject(viewClass, finder, (Object)null);
    }

    @Override
    public <T> T getObject(Class viewClass, FieldDefinition finder, T fallback) {
        return (T)getObject(viewClass, null, finder, fallback);
    }

    @Override
    public <T> T getObject(Class viewClass, Object view, FieldDefinition finder) {
        return (T)getObject(viewClass, view, finder, null);
    }

    /**
     * Returns the agent's lookup result, or the fallback when the lookup throws an Exception. The
     * failure is reported with the finder's type, the class and the connector's display name. An
     * Error is not caught.
     */
    @Override
    public <T> T getObject(Class viewClass, Object view, FieldDefinition finder, T fallback) {
        T result = null;

        try {
            result = getAgent().getObject(viewClass, view, finder, fallback);
        } catch (Exception e) {
            // The fallback is set before the report is sent, so the method still returns it if the
            // reporting itself completes normally.
            result = fallback;
            getAgent().sendErrorForIntegration(decode("\0\0\0\0", 0, "", '\0', "").intern(),
                    decode("\0\0\0\0", 0, "", '\u53a2', "").intern() + finder.getTypeToFind()
                            + decode("\0\0\0\0", 1933168659, "", '\0', "").intern() + viewClass
                            + decode("\0\0\0\0", 0, "", '\u9a30', "").intern(),
                    getConnector().getConnectorDisplayName(), e);
        }

        return result;
    }

    /**
     * Builds one view listener that notifies two: the fallback (currentListener) first on the
     * calling thread, then the primary (listener) through runOnConnectorThread. Null arguments
     * become default ViewAdListeners.
     */
    private IViewAdListener wrapViewListeners(IViewAdListener listener, IViewAdListener currentListener) {
        if (listener == null) {
            listener = new ViewAdListener();
        }

        if (currentListener == null) {
            currentListener = new ViewAdListener();
        }

        // The final locals are captured by the anonymous class below; self lets it create the
        // inner handler classes of this bridge.
        final AdEventBridge self = this;
        final IViewAdListener fallbackListener = currentListener;
        final IViewAdListener primaryListener = listener;

        // The fallback listener is notified directly, the primary one on the connector thread
        return new IViewAdListener() {
            @Override
            public final void onAdClicked(JSONObject json, Object ad, Object originator, Object activity) {
                // The ad must be a View and the activity an Activity, or these casts throw before
                // either listener is told anything.
                View adView = (View)ad;
                Activity context = (Activity)activity;

                // The fallback is called synchronously, so if it throws, the primary listener is
                // never scheduled for this event.
                fallbackListener.onAdClicked(json, adView, originator, context);

                // A fresh handler is made for each event with the byte-marker constructor and
                // handed to the runnable along with the listener and its arguments.
                ClickedHandler handler = self.new ClickedHandler<>((byte) 0);
                // The primary call runs inline when this is already the connector thread, and is
                // queued otherwise.
                self.runOnConnectorThread(new ClickNotifierRunnable(handler, primaryListener, json, adView, originator, context));
            }

            @Override
            public final void onAdDisplayed(JSONObject json, Object ad, Object activity) {
                View adView = (View)ad;
                Activity context = (Activity)activity;

                fallbackListener.onAdDisplayed(json, adView, context);

                DisplayedHandler handler = self.new DisplayedHandler<>((byte) 0);
                self.runOnConnectorThread(new DisplayRunnable(handler, primaryListener, json, adView, context));
            }

            @Override
            public final void onAdClosed(JSONObject json, Object ad, Object activity) {
                View adView = (View)ad;
                Activity context = (Activity)activity;

                fallbackListener.onAdClosed(json, adView, context);

                ClosedHandler handler = self.new ClosedHandler<>((byte) 0);
                self.runOnConnectorThread(new CloseRunnable(handler, primaryListener, json, adView, context));
            }

            @Override
            public final void onAdDisplayedExtra(JSONObject json, Object ad, Object activity) {
                View adView = (View)ad;
                Activity context = (Activity)activity;

                fallbackListener.onAdDisplayedExtra(json, adView, context);

                DisplayedExtraHandler handler = self.new DisplayedExtraHandler<>((byte) 0);
                self.runOnConnectorThread(new DisplayExtraRunnable(handler, primaryListener, json, adView, context));
            }

            @Override
            public final void onAdClickedFromJs(JSONObject json, Object ad, Object originator, Object activity) {
                View adView = (View)ad;
                Activity context = (Activity)activity;

                fallbackListener.onAdClickedFromJs(json, adView, originator, context);

                ClickedFromJsHandler handler = self.new ClickedFromJsHandler<>((byte) 0);
                self.runOnConnectorThread(new ClickedFromJsRunnable(handler, primaryListener, json, adView, originator, context));
            }

            @Override
            public final void onViewAttached(JSONObject json, Object ad, Object activity) {
                View adView = (View)ad;
                Activity context = (Activity)activity;

                fallbackListener.onViewAttached(json, adView, context);

                ViewAttachedHandler handler = self.new ViewAttachedHandler<>((byte) 0);
                self.runOnConnectorThread(new AttachRunnable(handler, primaryListener, json, adView, context));
            }

            @Override
            public final void onWebChromeClientEvent(JSONObject json, Object ad, Object originator, Object activity) {
                View adView = (View)ad;
                Activity context = (Activity)activity;

                fallbackListener.onWebChromeClientEvent(json, adView, originator, context);

                WebChromeClientHandler handler = self.new WebChromeClientHandler<>((byte) 0);
                self.runOnConnectorThread(new ChromeEventRunnable(handler, primaryListener, json, adView, originator, context));
            }

            @Override
            public final void onCustomEvent(JSONObject json, Object ad, Object activity) {
                View adView = (View)ad;
                Activity context = (Activity)activity;

                fallbackListener.onCustomEvent(json, adView, context);

                CustomEventHandler handler = self.new CustomEventHandler<>((byte) 0);
                self.runOnConnectorThread(new CustomEventRunnable(handler, primaryListener, json, adView, context));
            }
        };
    }

    /**
     * Looks up the LocalEvent stored under the lifecycle key; when none is registered the callback
     * is dropped.
     */
    private void fireActivityEvent(String event, Activity activity, Bundle bundle) {
        LocalEvent localEvent = localEvents.get(event);
        if (localEvent != null) {
            // Each lifecycle event gets a fresh, empty JSONObject.
            JSONObject json = new JSONObject();
            localEvent.onEvent(json, activity, bundle);
        }
    }

    /**
     * Each lifecycle override maps one tracker callback to one EVENT_* key. The bundle is passed
     * only for created and save-instance-state, and null for the rest.
     */
    @Override
    public void onAppSentToBackground(Activity activity) {
        fireActivityEvent(EVENT_APP_TO_BACKGROUND, activity, null);
    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
        fireActivityEvent(EVENT_APP_TO_FOREGROUND, activity, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        fireActivityEvent(EVENT_ACTIVITY_CREATED, activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        fireActivityEvent(EVENT_ACTIVITY_STARTED, activity, null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        fireActivityEvent(EVENT_ACTIVITY_RESUMED, activity, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        fireActivityEvent(EVENT_ACTIVITY_PAUSED, activity, null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        fireActivityEvent(EVENT_ACTIVITY_STOPPED, activity, null);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        fireActivityEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        fireActivityEvent(EVENT_ACTIVITY_DESTROYED, activity, null);
    }

    /**
     * Builds a JSON describing the connector name, connector version and SDK version, plus the
     * activity's class name. A JSONException is logged, and the fields put before the failure are
     * still returned.
     */
    final JSONObject buildActivityJson(Activity activity) {
        JSONObject json = new JSONObject();
        try {
            json.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            json.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            json.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());
            // The activity must not be null, because its class name is read here.
            json.put(decode("\0\0\0\0", 901742518, "", '\0', "").intern(), activity.getClass().getName());
        } catch (JSONException e) {
            LogUtils.LogError(decode("\0\0\0\0", 0, "", '\0', "").intern(),
                    decode("\0\0\0\0", 0, "", '\u65b5', "").intern());
        }

        return json;
    }

    // Fires the local event registered under the prefix and event name, if any
    static void fireViewEvent(AdEventBridge bridge, String eventPrefix, String eventName, JSONObject json, View view, Object extra) {
        LocalEvent localEvent = bridge.localEvents.get(eventPrefix
                + decode("\0\0\0\0", -1164901168, "", '\ub16d', "").intern()
                + eventName);
        if (localEvent != null) {
            localEvent.onEvent(json, view, extra);
        }
    }

    /**
     * This does the same as the overload above, but the matched LocalEvent receives a second extra
     * argument.
     */
    static void fireViewEvent(AdEventBridge bridge, String eventPrefix, String eventName, JSONObject json, View view, Object extra, Object secondExtra) {
        LocalEvent localEvent = bridge.localEvents.get(eventPrefix
                + decode("\0\0\0\0", -1164901168, "", '\ub16d', "").intern()
                + eventName);
        if (localEvent != null) {
            localEvent.onEvent(json, view, extra, secondExtra);
        }
    }

    // Decodes an encoded string constant by XOR-ing each char with a rolling key
    static String decode(String counterSeed, int counterOffset, String keySeed, char keyMask, String encoded) {
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] keyChars = keySeed != null ? keySeed.toCharArray() : null;
        char[] counterChars = counterSeed != null ? counterSeed.toCharArray() : null;
        // Works on clones, so the argument arrays are never mutated; key slot 0 is XORed with
        // keyMask and counter slot 2 is raised by counterOffset.
        char[] key = keyChars.clone();
        char[] counter = counterChars.clone();
        key[0] ^= keyMask;
        counter[2] += (char) counterOffset;
        int length = encodedChars.length;
        char[] decoded = new char[length];
        // Each output character depends on its index. mixBlock first updates key and counter for
        // that index, and then one of the four key slots is chosen as (index + 3) % 4, which gives
        // slot 3 for index 0, slot 0 for index 1 and slot 0 again for index 5.
        for (int index = 0; index < length; index++) {
            CipherBlockMixer.mixBlock(key, counter, index);
            // The result is XORed with the chosen key slot and the three static masks, then
            // narrowed back to char, so the output has the same length as the encoded input.
            decoded[index] = (char) (int) (encodedChars[index] ^ key[(index + 3) % 4] ^ maskLong ^ maskInt ^ maskChar);
        }
        return new String(decoded);
    }

    // Each handler makes the runnable that notifies a listener on the connector thread
    final class CustomEventHandler<L extends IAdListener<Object, Object>> {
        CustomEventHandler() {}

        /**
         * The marker value is ignored; wrapViewListeners always passes (byte) 0.
         */
        CustomEventHandler(byte marker) {
            this();
        }

        /**
         * Builds the same runnable that wrapViewListeners constructs directly for onCustomEvent.
         */
        CustomEventRunnable createCustomEventRunnable(L listener, JSONObject json, View view, Object context) {
            return new CustomEventRunnable(this, listener, json, view, context);
        }
    }

    final class WebChromeClientHandler<L extends IAdListener<Object, Object>> {
        WebChromeClientHandler() {}

        WebChromeClientHandler(byte marker) {
            this();
        }

        /**
         * The originator is passed as well, matching the four-argument form of
         * onWebChromeClientEvent.
         */
        ChromeEventRunnable createChromeEventRunnable(L listener, JSONObject json, View view, Object originator, Object context) {
            return new ChromeEventRunnable(this, listener, json, view, originator, context);
        }
    }

    final class ViewAttachedHandler<L extends IAdListener<Object, Object>> {
        ViewAttachedHandler() {}

        ViewAttachedHandler(byte marker) {
            this();
        }

        /**
         * Builds the runnable that onViewAttached uses to notify the primary listener.
         */
        AttachRunnable createAttachRunnable(L listener, JSONObject json, View view, Object context) {
            return new AttachRunnable(this, listener, json, view, context);
        }
    }

    final class ClosedHandler<L extends IAdListener<Object, Object>> {
        ClosedHandler() {}

        ClosedHandler(byte marker) {
            this();
        }

        /**
         * Builds the runnable that onAdClosed uses.
         */
        CloseRunnable createCloseRunnable(L listener, JSONObject json, View view, Object context) {
            return new CloseRunnable(this, listener, json, view, context);
        }
    }

    final class ClickedFromJsHandler<L extends IAdListener<Object, Object>> {
        ClickedFromJsHandler() {}

        ClickedFromJsHandler(byte marker) {
            this();
        }

        /**
         * Carries the originator as well, for onAdClickedFromJs.
         */
        ClickedFromJsRunnable createClickJsRunnable(L listener, JSONObject json, View view, Object originator, Object context) {
            return new ClickedFromJsRunnable(this, listener, json, view, originator, context);
        }
    }

    final class ClickedHandler<L extends IAdListener<Object, Object>> {
        ClickedHandler() {}

        ClickedHandler(byte marker) {
            this();
        }

        /**
         * Carries the originator as well, for onAdClicked.
         */
        ClickNotifierRunnable createClickNotifierRunnable(L listener, JSONObject json, View view, Object originator, Object context) {
            return new ClickNotifierRunnable(this, listener, json, view, originator, context);
        }
    }

    final class DisplayedExtraHandler<L extends IAdListener<Object, Object>> {
        DisplayedExtraHandler() {}

        DisplayedExtraHandler(byte marker) {
            this();
        }

        /**
         * Builds the runnable that onAdDisplayedExtra uses.
         */
        DisplayExtraRunnable createDisplayExtraRunnable(L listener, JSONObject json, View view, Object context) {
            return new DisplayExtraRunnable(this, listener, json, view, context);
        }
    }

    final class DisplayedHandler<L extends IAdListener<Object, Object>> {
        DisplayedHandler() {}

        DisplayedHandler(byte marker) {
            this();
        }

        /**
         * Builds the runnable that onAdDisplayed uses to reach the primary listener on the
         * connector thread.
         */
        DisplayRunnable createDisplayRunnable(L listener, JSONObject json, View view, Object context) {
            return new DisplayRunnable(this, listener, json, view, context);
        }
    }
}
