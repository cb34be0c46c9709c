package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

final class ConnectorStartTask extends SafeRunnable {

	private static char keyChar = '\u0006';
	private static char[] keyChars = {};

	private ConnectorInitTask parent;

	ConnectorStartTask(ConnectorInitTask task) {
		this.parent = task;
	}

	@Override
	public final void safeRun() {
		// startup connector
		parent.connector.initialize();

		parent.state.setStage(ConnectorState.Stage.READY);
		LogUtils.LogDebug(decodeString(23, "", (byte) 28).intern(), parent.connector.getConnectorDisplayName() + decodeString(35, "", (byte) 52).intern());
	}

	@Override
	public final void onThrowableCaught(Throwable e) {
		try {
			JSONObject connectorData = parent.loadTask.manager.getConnectorJsons().get(parent.connector.getConnectorName());
			connectorData.put(decodeString(4, "", (byte) 39).intern(), false);
		} catch (JSONException ignored) {
			LogUtils.LogError(decodeString(23, "", (byte) 28).intern(), decodeString(44, "", (byte) 79).intern(), ignored);
		}

		parent.state.setLevel(ConnectorState.Level.ERROR);
		ErrorReporter.logErrorAt(decodeString(23, "", (byte) 28).intern(), decodeString(19, "", (byte) 27).intern() + parent.connector.getConnectorDisplayName() + decodeString(10, "", (byte) 61).intern(), e, true, true);

		LogUtils.ExtLogError(decodeString(23, "", (byte) 28).intern(), decodeString(44, "", (byte) 17).intern() + parent.connector.getConnectorDisplayName() + decodeString(11, "", (byte) 96).intern());
	}

	// inline decoder
	private static String decodeString(int flag1, String encodedStr, byte flag2) {
		final char[] src = encodedStr != null ? encodedStr.toCharArray() : null;
		final char[] key = keyChars;
		final char flag3 = keyChar;
		char[] dst = new char[flag1];
		if (flag1 % 2 != 0) {
			flag1--;
			dst[flag1] = (char) (src[flag1] - flag2);
		}
		if (flag1 > 1) {
			for (int i = 0; i < flag1; i += 2) {
				char c1 = src[i];
				char c2 = src[i + 1];
				if (c1 == c2) {
					dst[i] = (char) (c1 - flag2);
					dst[i + 1] = (char) (c2 - flag2);
				} else {
					int a = Arithmetic.divide(c1, flag3);
					int b = Arithmetic.remainder(c1, flag3);
					int c = Arithmetic.divide(c2, flag3);
					int d = Arithmetic.remainder(c2, flag3);

					if (b == d) {
						a = Arithmetic.previousIndex(a, flag3);
						c = Arithmetic.previousIndex(c, flag3);
						c1 = key[Arithmetic.multiplyAdd(a, b, flag3)];
						c2 = key[Arithmetic.multiplyAdd(c, d, flag3)];
					} else if (a == c) {
						b = Arithmetic.previousIndex(b, flag3);
						d = Arithmetic.previousIndex(d, flag3);
						c1 = key[Arithmetic.multiplyAdd(a, b, flag3)];
						c2 = key[Arithmetic.multiplyAdd(c, d, flag3)];
					} else {
						c1 = key[Arithmetic.multiplyAdd(a, d, flag3)];
						c2 = key[Arithmetic.multiplyAdd(c, b, flag3)];
					}

					dst[i] = c1;
					dst[i + 1] = c2;
				}
			}
		}
		return new String(dst);
	}
}
