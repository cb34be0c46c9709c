/*
 * Runs on a background thread for one handler name. It constructs the connector class reflectively
 * through its (Context, IAgent) constructor, registers a new ConnectorState under the name, and
 * hands the connector to ConnectorInitTask on the main thread. If the class is absent, a state
 * with code 5 is registered only when HandlerRegistry.load accepts the name. Any other failure
 * registers code 4 and stores the root cause's text in connectorVersions.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.List;

final class ConnectorLoadTask extends SafeRunnable {

	private static long keyLong = 319229991746984699L;

	final ConnectorManager manager;
	final String className;
	final Context context;
	final String name;
	/**
	 * This is the manager's list as it was when the task was built; a later reassignment of
	 * manager.disabledConnectorNames does not change this reference.
	 */
	final List disabledConnectorNames;

	ConnectorLoadTask(ConnectorManager manager, String className, Context context, String name, List disabledConnectorNames) {
		this.manager = manager;
		this.className = className;
		this.context = context;
		this.name = name;
		this.disabledConnectorNames = disabledConnectorNames;
	}

	@Override
	public final void safeRun() {
		LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern() + className);

		try {
			// create instance and put it to state wrapper
			IConnector connector = (IConnector) Class.forName(className).getConstructor(Context.class, IAgent.class).newInstance(context, manager.agent);
			ConnectorState state = new ConnectorState(connector);
			// The state is registered before the init task runs, so it exists even if
			// initialization later fails.
			manager.getConnectorStates().put(name, state);

			// handle it on ui thread
			ThreadUtils.runOnMainThread(new ConnectorInitTask(this, connector, state));
		} catch (ClassNotFoundException e) {
			if (HandlerRegistry.load(name)) {
				ConnectorState state = new ConnectorState(name, 5);
				manager.getConnectorStates().put(name, state);
			}

			LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern() + className + decodeString("").intern());
		} catch (Throwable e) {
			ConnectorState state = new ConnectorState(name, 4);
			manager.getConnectorStates().put(name, state);

			// The root cause's toString goes into the versions map, so getVersionsJson reports the
			// failure text for this name instead of a version.
			manager.getConnectorVersions().put(name, ErrorReporter.getRootCause(e).toString());

			ErrorReporter.logErrorAt(decodeString("").intern(), decodeString("").intern() + className, e, true, true);
		}
	}

	// inline decoder
	private static String decodeString(String encodedStr) {
		// The first char is a per-string key; each later char i becomes src[i] XOR i * that key
		// XOR keyLong, so the result is one char shorter than the input.
		final char[] src = encodedStr != null ? encodedStr.toCharArray() : null;
		char flag1 = src[0];
		char[] dst = new char[src.length - 1];
		for (int i = 1; i < src.length; i++) {
			dst[i - 1] = (char) (src[i] ^ i * flag1 ^ keyLong);
		}
		return new String(dst);
	}
}
