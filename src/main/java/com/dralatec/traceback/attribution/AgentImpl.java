/*
 * Backs IAgent for the connectors. The constructor starts one HandlerThread, builds a Handler on
 * its looper and hands that handler to the AdEventDispatcher it creates. getConnectorHandler
 * returns the same handler, so the dispatcher and the connectors share one thread. Every other
 * method keeps no state and passes through to static helpers, except the field lookups and view
 * media wraps, which use this agent's FieldFinder.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IAgent of the connectors: it owns the connector thread and the ad event sender, the rest
 * hands on to the SDK's helpers.
 */
public final class AgentImpl implements IAgent {

	private HandlerThread connectorThread;
	private Handler connectorHandler;
	private AdEventDispatcher adEventSender;
	private FieldFinder fieldFinder = new FieldFinder();

	public AgentImpl(Context context, ValueLoader valueLoader, EventSender sender, SyncManager config) {
		connectorThread = new HandlerThread(AgentImpl.class.getSimpleName());
		connectorThread.start();
		// getLooper waits until the thread just started has made its looper, so the Handler is
		// never built on a null one.
		connectorHandler = new Handler(connectorThread.getLooper());
		adEventSender = new AdEventDispatcher(context, connectorHandler, sender, config);
	}

	@Override
	public AdEventDispatcher getAdEventSender() {
		return adEventSender;
	}

	@Override
	public Handler getConnectorHandler() {
		return connectorHandler;
	}

	@Override
	public void shutdown() {
		// quitSafely runs the messages already due, drops those posted for later, then ends the
		// thread. Posts made after that are refused, so nothing more runs on the connector
		// handler.
		connectorThread.quitSafely();
	}

	@Override
	public boolean isRobolectric() {
		return RobolectricCheck.isEnabled();
	}

	@Override
	public JSONObject copyJSONObject(JSONObject json) {
		return JsonUtils.deepCopy(json);
	}

	@Override
	public JSONObject copyJSONObject(JSONObject json, boolean strip) {
		return JsonUtils.copyObject(json, strip);
	}

	@Override
	public void copyJSONEntries(JSONObject dest, JSONObject source) {
		JsonUtils.merge(dest, source);
	}

	@Override
	public String getFirstKey(JSONObject json, JSONArray keys) {
		return JsonUtils.firstPresentKey(json, keys);
	}

	@Override
	public boolean matchesOne(String value, JSONArray regexArray) {
		return JsonUtils.matchesAny(value, regexArray);
	}

	@Override
	public String getFirstRegexMatch(String value, JSONArray regexArray) {
		return Clock.findFirstMatch(value, regexArray);
	}

	@Override
	public String getFirstQueryParam(String uri, JSONArray params) {
		return Clock.findFirstValue(uri, params);
	}

	@Override
	public MediaPlayer getMediaPlayer(VideoView videoView) {
		return ViewListenerReflector.getVideoViewPlayer(videoView);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getObject(Class objClass, Object obj, FieldDefinition definition, T fallback) throws Exception {
		// Returns fallback only when no field matches the definition; a matching field whose value
		// is null yields null, not fallback.
		Field field = fieldFinder.findFieldByDefinition(objClass, definition);
		// The cast is unchecked and erased, so a wrong T fails with ClassCastException at the
		// caller's assignment, not here. field.get throws when the field cannot be read, and that
		// passes out through throws Exception.
		return field != null ? (T) field.get(obj) : fallback;
	}

	@Override
	public Field getFirstFieldOfType(Object obj, Class type) {
		// Searches from obj's runtime class, so a null obj throws NullPointerException before any
		// search.
		return fieldFinder.findFieldOfType(obj.getClass(), type, 0, true, 0, 0, false, 0);
	}

	@Override
	public void sendErrorForIntegration(String tag, String message, String connectorName, Throwable throwable) {
		ErrorReporter.logErrorAt(tag, message, throwable, true, true);
	}

	@Override
	public void setupFrameListener(FrameListener listener) {
		// The listener is registered with the single FrameNotifier, not with this agent, so
		// shutdown leaves it there until removeFrameListener.
		FrameNotifier.getInstance().addListener(listener);
	}

	@Override
	public void removeFrameListener(FrameListener listener) {
		FrameNotifier.getInstance().removeListener(listener);
	}

	@Override
	public void replaceOnClickListener(View view, View.OnClickListener listener) {
		FieldFinder.wrapClickListener(view, listener);
	}

	@Override
	public void replaceOnTouchListener(View view, View.OnTouchListener listener) {
		FieldFinder.wrapTouchListener(view, listener);
	}

	@Override
	public void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener listener) {
		fieldFinder.wrapPreparedListener(view, listener);
	}

	@Override
	public void replaceOnMediaPreparedListener(MediaPlayer mediaPlayer, MediaPlayer.OnPreparedListener listener) {
		ViewListenerReflector.setOnPreparedListener(mediaPlayer, listener);
	}

	@Override
	public void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener listener) {
		// Passes VideoView.class as the class to search, whatever the runtime type of view.
		fieldFinder.wrapCompletionListener(VideoView.class, view, listener);
	}

	@Override
	public void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener) {
		ViewListenerReflector.setOnCompletionListener(mediaPlayer, listener);
	}

	@Override
	public void replaceOnMediaInfoListener(MediaPlayer mediaPlayer, MediaPlayer.OnInfoListener listener) {
		ViewListenerReflector.setOnInfoListener(mediaPlayer, listener);
	}
}
