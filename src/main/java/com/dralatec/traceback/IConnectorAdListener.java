package com.dralatec.traceback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The toolkit a connector's ad listener works through. It registers, builds ad handlers for each
 * kind of ad host, and reaches the connector, context and agent. It also sends and listens for
 * local events, runs work on the main or connector thread, reads the remote config by section, and
 * replaces view and media listeners. The Activity, WindowView and ViewAds handler families each
 * take a filter, a listener, optionally the current listener and a child ViewFilter, and each
 * family has its own clear call.
 */
public interface IConnectorAdListener {

    void setupListeners();

    void register();

    void destroy();

    DralatecConnector getConnector();

    Context getContext();

    IAgent getAgent();

    void addEventExpander(ConnectorEventExpander expander);

    @Deprecated
    void setupActivityListener(JSONObject filter);

    @Deprecated
    void removeActivityListener(JSONObject filter);

    @Deprecated
    void setupWindowViewListener(JSONObject filter);

    @Deprecated
    void removeWindowViewListener(JSONObject filter);

    @Deprecated
    void setupViewListeners(JSONObject filter);

    @Deprecated
    void setupViewListeners(JSONObject filter, ViewFilter childFilter);

    @Deprecated
    void removeViewListeners(JSONObject filter);

    void setupFrameListener(FrameListener frameListener);

    void removeFrameListener(FrameListener frameListener);

    /**
     * The three-argument form adds currentListener beside the new listener; the ViewAds family
     * also has forms that take a child ViewFilter.
     */
    void setupActivityAdHandler(JSONObject adFilter, IActivityAdListener listener);

    void setupActivityAdHandler(JSONObject adFilter, IActivityAdListener listener, IActivityAdListener currentListener);

    void clearActivityAdHandlers();

    void setupWindowViewAdHandler(JSONObject adFilter, IWindowViewAdListener listener);

    void setupWindowViewAdHandler(JSONObject adFilter, IWindowViewAdListener listener, IWindowViewAdListener currentListener);

    void clearWindowViewAdHandlers();

    void setupViewAdsHandler(JSONObject adFilter, IViewAdListener listener);

    void setupViewAdsHandler(JSONObject adFilter, IViewAdListener listener, IViewAdListener currentListener);

    void setupViewAdsHandler(JSONObject adFilter, IViewAdListener listener, ViewFilter childFilter);

    void setupViewAdsHandler(JSONObject adFilter, IViewAdListener listener, IViewAdListener currentListener, ViewFilter childFilter);

    void clearViewAdsHandlers();

    JSONObject getCurrentJson();

    void setCurrentJson(JSONObject currentJson);

    void sendEvent(String event, JSONObject json);

    void registerForEvent(String event, LocalEvent localEvent);

    void registerForEventOnMainThread(String event, LocalEvent localEvent);

    /**
     * The callback is a SafeRunnable, so when it runs, a failure reaches its onThrowableCaught
     * rather than the caller. The boolean form can force the main thread.
     */
    void onCallbackReceived(CallbackSafeRunnable runnable);

    void onCallbackReceived(CallbackSafeRunnable runnable, boolean forceMainThread);

    /**
     * Every thread method takes a SafeRunnable, whose final run catches any throwable, so a
     * failing task never stops the main looper or the connector Handler.
     */
    void runOnMainThread(SafeRunnable runnable);

    void postOnMainThread(SafeRunnable runnable);

    /**
     * Deprecated twin of postDelayedOnMainThread with the same parameters.
     */
    @Deprecated
    void postDeplayedOnMainThread(SafeRunnable runnable, long delayMillis);

    void postDelayedOnMainThread(SafeRunnable runnable, long delayMillis);

    void runOnConnectorThread(SafeRunnable runnable);

    void postOnConnectorThread(SafeRunnable runnable);

    void postDelayedOnConnectorThread(SafeRunnable runnable, long delayMillis);

    String getWebViewJs();

    void callUtilsJsFunction(JsCallback callback, String function, Object... args);

    /**
     * Besides the whole config, each section (regex, query parameters, keys) has a JSON getter and
     * an array getter by key. The ForArrayKey helpers take a config key name rather than the array
     * itself.
     */
    JSONObject getRemoteConfig();

    JSONObject getConfigRegexJson();

    JSONArray getConfigRegexArray(String key);

    JSONObject getConfigQueryParamsJson();

    JSONArray getConfigQueryParamArray(String key);

    JSONObject getConfigKeysJson();

    JSONArray getConfigKeyArray(String key);

    String getFirstValueForArrayKey(JSONObject json, String configKey);

    String getFirstMatchForRegexArrayKey(String value, String arrayKey);

    boolean matchesOneFromRegexJson(String value, String jsonKey);

    String getFirstQueryParamForArrayKey(String uri, String arrayKey);

    /**
     * These mirror IAgent's replace methods. Here the View forms of the prepared and completion
     * listeners are deprecated, leaving the MediaPlayer forms.
     */
    void replaceOnClickListener(View view, View.OnClickListener listener);

    void replaceOnTouchListener(View view, View.OnTouchListener listener);

    @Deprecated
    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener listener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener);

    @Deprecated
    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener listener);

    void replaceOnMediaPreparedListener(MediaPlayer mediaPlayer, MediaPlayer.OnPreparedListener listener);

    void replaceOnMediaInfoListener(MediaPlayer mediaPlayer, MediaPlayer.OnInfoListener listener);

    MediaPlayer getMediaPlayer(VideoView videoView);

    <T> T getObject(Class viewClass, FieldDefinition finder);

    <T> T getObject(Class viewClass, FieldDefinition finder, T fallback);

    <T> T getObject(Class viewClass, Object view, FieldDefinition finder);

    <T> T getObject(Class viewClass, Object view, FieldDefinition finder, T fallback);
}
