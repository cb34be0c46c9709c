/*
 * Holds the connector set: the list of started connectors, per-name info JSON, version or error
 * text, and the ConnectorState map. It also holds the disabled-name list and the name-to-handler
 * aliases that the setup and init tasks fill in. start launches ConnectorSetupTask on the main
 * thread only once; later calls just hand onDone to the main thread. configure and shutdown run
 * their connector loops on the agent's connector handler over a snapshot of the list. The getters
 * are synchronized on the manager but return the live collections, so callers copy them before
 * iterating.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectorManager {

	private static char[] keyChars = new char[]{};
	private static long keyLong = -2588179860001582572L;

	/**
	 * Read and set only inside the synchronized start, so concurrent start calls cannot both
	 * schedule setup.
	 */
	private boolean started = false;

	private List<IConnector> connectors = new ArrayList<IConnector>();
	private Map<String, JSONObject> connectorJsons = new HashMap<String, JSONObject>();
	private Map<String, String> connectorVersions = new HashMap<String, String>();
	/**
	 * A LinkedHashMap keeps states in insertion order, so resetStates visits them in the order the
	 * load tasks registered them.
	 */
	private Map<String, ConnectorState> connectorStates = new LinkedHashMap<String, ConnectorState>();

	/**
	 * When false, the init task skips its alerts; error reports are still made.
	 */
	boolean enabled = true;
	/**
	 * ConnectorSetupTask and SetupCallback replace this list wholesale rather than editing it.
	 */
	List<String> disabledConnectorNames = new ArrayList<String>();
	/**
	 * Maps a connector name to the handler name it was loaded under; ConnectorInitTask fills it
	 * and SetupCallback reads it.
	 */
	Map<String, String> connectorAliases = new HashMap<String, String>();

	SyncManager config;
	IAgent agent;

	public ConnectorManager(Context context, SyncManager config, ValueLoader valueLoader, EventSender eventSink, boolean enabled) {
		this.config = config;

		// init objects
		agent = new AgentImpl(context, valueLoader, eventSink, config);
		// Gives the agent's ad event sender an expander built on this manager.
		agent.getAdEventSender().addExpander(new ConnectorStatesExpander(this));

		// flags
		this.enabled = enabled;
	}

	public void configure(final SessionId sessionId) {
		// The session is applied on the connector handler, only to connectors listed when the task
		// runs.
		agent.getConnectorHandler().post(new SafeRunnable() {
			@Override
			public final void safeRun() {
				List<IConnector> connectors = new ArrayList<IConnector>(getConnectors());
				for (IConnector connector : connectors) {
					connector.setConfig(sessionId);
				}
			}
		});
	}

	public synchronized void start(Context context, final Runnable onDone) {
		if (!started) {
			LogUtils.ExtLogInfo(decodeString(91, '\u79fd', 16).intern(), decodeString(107, '\0', 48).intern());

			// Setup is handed off before the flag is set, but both steps run under the monitor.
			ThreadUtils.runOnMainThread(new ConnectorSetupTask(this, context, onDone));

			// initiated
			started = true;
		} else {
			// Later calls skip setup and only pass onDone to the main thread.
			ThreadUtils.runOnMainThread(new SafeRunnable() {
				@Override
				public final void safeRun() {
					onDone.run();
				}
			});
		}
	}

	public void addAdListener(final AdListener listener) {
		agent.getAdEventSender().setAdListener(listener);
	}

	public AdEventDispatcher getAdEventSender() {
		return agent.getAdEventSender();
	}

	public synchronized void shutdown() {
		// The loop and the nulling run later on the handler, while agent.shutdown runs at once on
		// the caller; once the task has run, getConnectors returns null.
		agent.getConnectorHandler().post(new SafeRunnable() {
			@Override
			public final void safeRun() {
				List<IConnector> connectors = new ArrayList<IConnector>(getConnectors());
				for (IConnector connector : connectors) {
					connector.shutdown();
				}
				getConnectors().clear();
				ConnectorManager.this.connectors = null;
			}
		});

		agent.shutdown();
	}

	public JSONObject getStatesJson() {
		JSONObject statesWrapper = new JSONObject();
		JSONObject states = new JSONObject();
		try {
			// The keys are copied so that puts from other threads cannot disturb the iteration;
			// values are still read from the live map.
			Set<String> keys = new HashSet<String>(getConnectorJsons().keySet());
			for (String key : keys) {
				states.put(key, getConnectorJsons().get(key));
			}
			// On JSONException the wrapper is returned without this key, and the same holds for
			// getVersionsJson.
			statesWrapper.put(decodeString(0, '\0', 4).intern(), states);
		} catch (JSONException e) {
			LogUtils.LogError(decodeString(4, '\u4f0a', 23).intern(), decodeString(27, '\uffc3', 31).intern(), e);
		}
		return statesWrapper;
	}

	public JSONObject getVersionsJson() {
		JSONObject versionsWrapper = new JSONObject();
		JSONObject versions = new JSONObject();
		try {
			Set<String> keys = new HashSet<String>(getConnectorVersions().keySet());
			for (String key : keys) {
				versions.put(key, getConnectorVersions().get(key));
			}
			versionsWrapper.put(decodeString(58, '\u89ea', 4).intern(), versions);
		} catch (JSONException e) {
			LogUtils.LogError(decodeString(4, '\u4f0a', 23).intern(), decodeString(62, '\0', 29).intern(), e);
		}
		return versionsWrapper;
	}

	/**
	 * On JSONException the error is logged and the partly filled object is returned.
	 */
	static JSONObject buildConnectorInfo(IConnector connector) {
		JSONObject info = new JSONObject();
		try {
			info.put(JsonKeys.CONNECTOR_VERSION, connector.getConnectorVersion());
			info.put(JsonKeys.SDK_VERSION, connector.getSdkVersion());
		} catch (JSONException e) {
			LogUtils.LogError(decodeString(4, '\u4f0a', 23).intern(), decodeString(179, '\u2161', 37).intern(), e);
		}
		return info;
	}

	public void resetStates() {
		for (ConnectorState state : getConnectorStates().values()) {
			state.reset();
		}
	}

	final synchronized List<IConnector> getConnectors() {
		return connectors;
	}

	final synchronized Map<String, JSONObject> getConnectorJsons() {
		return connectorJsons;
	}

	final synchronized Map<String, String> getConnectorVersions() {
		return connectorVersions;
	}

	final synchronized Map<String, ConnectorState> getConnectorStates() {
		return connectorStates;
	}

	// inline decoder
	static String decodeString(int offset, char key, int length) {
		// Same scheme as the other decoders: entry offset + i XOR i * keyLong XOR key for each of
		// length chars.
		char[] dst = new char[length];
		for (int i = 0; i < length; i++) {
			dst[i] = (char) (keyChars[offset + i] ^ i * keyLong ^ key);
		}
		return new String(dst);
	}
}
