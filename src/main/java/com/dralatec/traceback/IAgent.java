/*
 * Lists what a connector can ask of the agent: the ad event dispatcher and the connector thread's
 * Handler, and JSON copy and lookup helpers whose candidates are given as JSONArrays of keys,
 * regexes or query parameter names. It also covers reflective field access, frame listeners, and
 * replacing the click, touch and media listeners on views and players.
 */
package com.dralatec.traceback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.VideoView;

import com.dralatec.traceback.attribution.AdEventDispatcher;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the SDK offers its connectors: the ad event sender, the connector thread and helpers.
 */
public interface IAgent {

    AdEventDispatcher getAdEventSender();

    Handler getConnectorHandler();

    void shutdown();

    boolean isRobolectric();

    JSONObject copyJSONObject(JSONObject json);

    JSONObject copyJSONObject(JSONObject json, boolean strip);

    void copyJSONEntries(JSONObject dest, JSONObject source);

    String getFirstKey(JSONObject json, JSONArray keys);

    boolean matchesOne(String value, JSONArray regexArray);

    String getFirstRegexMatch(String value, JSONArray regexArray);

    String getFirstQueryParam(String uri, JSONArray params);

    MediaPlayer getMediaPlayer(VideoView videoView);

    <T> T getObject(Class objClass, Object obj, FieldDefinition definition, T fallback) throws Exception;

    /**
     * Takes only a type, unlike getObject, which needs a whole FieldDefinition and a fallback and
     * may throw.
     */
    Field getFirstFieldOfType(Object obj, Class type);

    void sendErrorForIntegration(String tag, String message, String connectorName, Throwable throwable);

    void setupFrameListener(FrameListener listener);

    void removeFrameListener(FrameListener listener);

    void replaceOnClickListener(View view, View.OnClickListener listener);

    void replaceOnTouchListener(View view, View.OnTouchListener listener);

    /**
     * Each media listener can be replaced either through a view or directly on the MediaPlayer;
     * the info listener has only the player form.
     */
    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener listener);

    void replaceOnMediaPreparedListener(MediaPlayer mediaPlayer, MediaPlayer.OnPreparedListener listener);

    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener listener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener);

    void replaceOnMediaInfoListener(MediaPlayer mediaPlayer, MediaPlayer.OnInfoListener listener);
}
