/*
 * Runs on the main thread for one newly built connector: it records the connector's alias and an
 * info JSON in the manager, then decides from the connector's SDK version whether to start it. A
 * version equal to one fixed value, or a name in the load task's disabled list, marks the state
 * LOADED without starting the connector. Otherwise the version must equal another fixed value or
 * lie between the connector's min and max, and a fixed agent version must meet the connector's
 * minimum. Connectors passing both checks are posted to ConnectorStartTask on the agent's
 * connector handler and added to the manager's list. Failures set level MISMATCH or UNSUPPORTED,
 * report an error and, when the manager is enabled, show an alert.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class ConnectorInitTask extends SafeRunnable {

	/**
	 * keyChars and keyLong feed decodeString, which builds every log tag, message and JSON key
	 * used in this class.
	 */
	private static char[] keyChars = {};
	private static long keyLong = -7428923018800650645L;

	/**
	 * The load task gives access to the manager, the context, the handler name and the disabled
	 * list; state is the same object the load task put in connectorStates under that handler name.
	 */
	final ConnectorLoadTask loadTask;
	final IConnector connector;
	final ConnectorState state;

	ConnectorInitTask(ConnectorLoadTask task, IConnector connector, ConnectorState state) {
		this.loadTask = task;
		this.connector = connector;
		this.state = state;
	}

	@Override
	public final void safeRun() throws Exception {
		// One tag is reused for every log line and error report in this run.
		String tag = decodeString(10, '\0', 23).intern();

		// map the connector name to its handler name
		loadTask.manager.connectorAliases.put(connector.getConnectorName(), loadTask.name);

		// create json data and put json data to jsons wrapper
		JSONObject info = ConnectorManager.buildConnectorInfo(connector);
		info.put(decodeString(0, '\0', 2).intern(), true);
		// The info object is stored by reference, so the later puts on info, and the put in
		// ConnectorStartTask.onThrowableCaught, change the stored entry too.
		loadTask.manager.getConnectorJsons().put(connector.getConnectorName(), info);

		// the connector's sdk version
		String sdkVersion = connector.getSdkVersion();
		// This check comes first, so a connector with this version is marked LOADED even if it is
		// also disabled, and it is neither started nor added to the connector list.
		if (decodeString(2, '\0', 8).intern().equals(sdkVersion)) {
			LogUtils.LogDebug(tag, connector.getConnectorDisplayName() + decodeString(33, '\u2763', 22).intern());
			state.setStage(ConnectorState.Stage.LOADED);
		} else if (loadTask.disabledConnectorNames.contains(connector.getConnectorName())) {
			LogUtils.LogDebug(tag, connector.getConnectorDisplayName() + decodeString(55, '\0', 39).intern());
			state.setStage(ConnectorState.Stage.LOADED);
			// Only the disabled branch sets this extra flag.
			info.put(decodeString(94, '\0', 3).intern(), true);
		} else {
			// accepted when the sdk version equals the special value or lies within the connector's range
			boolean accepted = ConnectorManager.decodeString(216, '\u41af', 7).intern().equals(sdkVersion)
					|| (!TextUtils.isEmpty(sdkVersion) && Clock.compareVersions(sdkVersion, connector.getMinSdkVersion()) >= 0 && Clock.compareVersions(sdkVersion, connector.getMaxSdkVersion()) <= 0);
			// Case 0 handles an accepted SDK version; default handles a rejected one.
			switch (accepted ? 0 : 1) {
				case 0:
					// agreed holds when compareVersions returns zero or more for the fixed agent
					// version against the connector's minimum agent version.
					boolean agreed = Clock.compareVersions(ConnectorManager.decodeString(223, '\0', 5).intern(), connector.getMinAgentVersion()) >= 0;
					// ok, initialize the connector
					if (agreed) {
						// Initialization is posted rather than run here, so the connector joins
						// the list at once, before it has started, and stays listed even if
						// ConnectorStartTask later fails.
						loadTask.manager.agent.getConnectorHandler().post(new ConnectorStartTask(this));

						// add to connectors
						loadTask.manager.getConnectors().add(connector);
					}
					// unsupported agent version
					else {
						info.put(decodeString(97, '\0', 3).intern(), false);
						state.setLevel(ConnectorState.Level.MISMATCH);
						// The alert appears only when the manager was built with enabled true; the
						// error report and the log line happen either way.
						if (loadTask.manager.enabled) {
							Clock.showAlert(loadTask.context, decodeString(100, '\0', 12).intern() + loadTask.name + decodeString(112, '\u6944', 74).intern());
						}

						ErrorReporter.logErrorAt(tag, loadTask.name + decodeString(186, '\u195b', 19).intern()
										+ connector.getConnectorVersion() + decodeString(205, '\u79b5', 34).intern() + connector.getMinAgentVersion() + decodeString(239, '\0', 29).intern() + decodeString(268, '\0', 5).intern() + decodeString(273, '\ub1ea', 1).intern(),
								null, true, true);

						LogUtils.ExtLogError(tag, decodeString(274, '\u5cd9', 16).intern() + loadTask.name + decodeString(290, '\0', 31).intern());
					}
					break;
				default:
					// The UNSUPPORTED path records its flag, alert, report and log the same way as
					// the MISMATCH path, but adds the SDK version and the display name to the
					// report.
					info.put(decodeString(321, '\0', 3).intern(), false);
					state.setLevel(ConnectorState.Level.UNSUPPORTED);
					if (loadTask.manager.enabled) {
						Clock.showAlert(loadTask.context, decodeString(324, '\u037f', 5).intern() + loadTask.name + decodeString(329, '\u85ae', 36).intern() + loadTask.name + decodeString(365, '\ubec7', 40).intern());
					}

					ErrorReporter.logErrorAt(tag, loadTask.name + decodeString(405, '\0', 13).intern() + connector.getSdkVersion() + decodeString(418, '\0', 28).intern() + connector.getConnectorDisplayName() + decodeString(186, '\u195b', 19).intern() + connector.getConnectorVersion(), null, true, true);
					LogUtils.ExtLogError(tag, decodeString(274, '\u5cd9', 16).intern() + loadTask.name + decodeString(290, '\0', 31).intern());
					break;
			}
		}

		// drop the marker added above
		info.remove(decodeString(0, '\0', 2).intern());
	}

	/**
	 * Reports any throwable from safeRun with the load task's class name appended, using the same
	 * tag as safeRun.
	 */
	@Override
	public final void onThrowableCaught(Throwable e) {
		ErrorReporter.logErrorAt(decodeString(10, '\0', 23).intern(), decodeString(446, '\0', 29).intern() + loadTask.className, e, true, true);
	}

	// inline decoder
	private static String decodeString(int offset, char key, int length) {
		// Reads length entries of keyChars starting at offset, so offset plus length must not
		// exceed its size; each output char i is keyChars[offset + i] XOR i * keyLong XOR key, cut
		// down to a char.
		char[] dst = new char[length];
		for (int i = 0; i < length; i++) {
			dst[i] = (char) (keyChars[offset + i] ^ i * keyLong ^ key);
		}
		return new String(dst);
	}
}
