/*
 * Reacts to a config delivery after setup. It first turns the old disabled names into handler
 * names through connectorAliases, then fetches the new disabled list. Connectors named in the new
 * list get a ConnectorShutdownTask posted and are dropped from the manager's list, while the
 * handlers behind the old names are loaded again in the background. A trailing ShutdownTask ends
 * the pass with a SetupDoneTask.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecTraceback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SetupCallback implements TimeListener {

	private static char[] keyChars = {};
	private static long keyLong = 8353978037795608971L;

	private ConnectorSetupTask setupTask;

	SetupCallback(ConnectorSetupTask task) {
		setupTask = task;
	}

	@Override
	public void onConfig(SyncManager syncManager) {
		// handler names of the previously listed connectors
		List<String> aliases = new ArrayList<String>();
		// This must read the list before it is replaced below; for example, old list [a] with
		// alias a to A and a new empty list means A is reloaded and nothing is shut down.
		Iterator<String> it = setupTask.manager.disabledConnectorNames.iterator();
		while (it.hasNext()) {
			// Names with no alias, which never reached ConnectorInitTask, are skipped.
			String alias = setupTask.manager.connectorAliases.get(it.next());
			if (alias != null) {
				aliases.add(alias);
			}
		}

		// fetch latest configuration
		setupTask.manager.disabledConnectorNames = SyncManager.getDisabledConnectorNames();

		LogUtils.LogDebug(decodeString(0, '\uf5fb', 23).intern(), decodeString(23, '\0', 32).intern());
		// shut down connectors named in the refreshed list
		List<IConnector> disusedConnectors = new ArrayList<IConnector>();
		// Matches are collected from a snapshot first, so the manager's list is never changed
		// while it is being iterated.
		List<IConnector> connectors = new ArrayList<IConnector>(setupTask.manager.getConnectors());
		for (IConnector connector : connectors) {
			if (setupTask.manager.disabledConnectorNames.contains(connector.getConnectorName())) {
				disusedConnectors.add(connector);
			}
		}
		Iterator<IConnector> cont = disusedConnectors.iterator();
		while (cont.hasNext()) {
			IConnector removedConnector = cont.next();
			LogUtils.LogDebug(ConnectorManager.decodeString(4, '\u4f0a', 23).intern(), ConnectorManager.decodeString(228, '\u6995', 10).intern() + removedConnector.getConnectorDisplayName() + ConnectorManager.decodeString(238, '\u5451', 10).intern());
			// Shutdown is only posted, but removal happens at once, so the connector leaves the
			// list before its shutdown runs.
			setupTask.manager.agent.getConnectorHandler().post(new ConnectorShutdownTask(setupTask.manager, removedConnector));
			setupTask.manager.getConnectors().remove(removedConnector);
		}

		// reload the handlers of the previously listed connectors
		LogUtils.LogDebug(decodeString(0, '\uf5fb', 23).intern(), decodeString(55, '\0', 43).intern());
		List<String> original = new ArrayList<String>(aliases);
		Iterator<String> it2 = original.iterator();
		while (it2.hasNext()) {
			String name = it2.next();
			// The class name is built the same way as in ConnectorSetupTask, except that
			// toLowerCase here uses the default locale.
			final String className = DralatecTraceback.class.getPackage().getName() + ConnectorManager.decodeString(155, '\ub798', 14).intern() + name.toLowerCase() + ConnectorManager.decodeString(169, '\0', 10).intern() + name;
			ThreadUtils.postToBackground(new ConnectorLoadTask(setupTask.manager, className, setupTask.context, name, setupTask.manager.disabledConnectorNames));
		}

		// run the done task once the queued loads are through
		ThreadUtils.postToBackground(new ShutdownTask(setupTask.manager, new SetupDoneTask(this)));
	}

	// inline decoder
	private static String decodeString(int offset, char key, int length) {
		char[] dst = new char[length];
		for (int i = 0; i < length; i++) {
			// Each output char i is keyChars[offset + i] XOR i * keyLong XOR key.
			dst[i] = (char) (keyChars[offset + i] ^ i * keyLong ^ key);
		}
		return new String(dst);
	}
}
