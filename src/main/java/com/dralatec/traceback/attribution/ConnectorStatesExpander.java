/*
 * Attaches the manager's states JSON to one event: getDataToExpand returns it only when the event
 * name equals a decoded name, and null for any other event.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.ConnectorEventExpander;

import org.json.JSONObject;

final class ConnectorStatesExpander implements ConnectorEventExpander {

	private static long keyLong = 2896351645280664768L;

	private ConnectorManager manager;

	ConnectorStatesExpander(ConnectorManager manager) {
		this.manager = manager;
	}

	@Override
	public JSONObject getDataToExpand(String eventName, JSONObject payload) {
		if (eventName.equals(decodeString("").intern())) {
			return manager.getStatesJson();
		}
		return null;
	}

	// inline decoder
	private static String decodeString(String encodedStr) {
		final char[] src = encodedStr != null ? encodedStr.toCharArray() : null;
		final char[] c1 = CharShuffle.unscramble(keyLong, src);
		for (int i = 4; i < c1.length; i++) {
			// From index 4 on, each char is XORed with c1[i % 4] and with the low 16 bits of (i -
			// 4) * keyLong. At i = 4 the product is 0, so only c1[0] applies; the four leading
			// chars are then cut off.
			c1[i] = (char) (c1[i] ^ c1[i % 4] ^ (i - 4) * keyLong);
		}
		final String flag1 = new String(c1, 4, c1.length - 4);
		return flag1;
	}
}
