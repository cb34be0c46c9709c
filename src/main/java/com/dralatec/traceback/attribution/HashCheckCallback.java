/*
 * Decides, once the previous hash for an event name has been read from AnalyticsManager's hash
 * store, whether to send that event. An empty stored value, or one that differs from expectedHash,
 * leads to storing the new hash and sending a payload built from the name, parameters and session
 * id. A matching hash ends the callback with nothing stored or sent.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;

import java.util.Map;

final class HashCheckCallback implements KeyValueStore.StringCallback {
    private static int sCounterE = 0;
    private static int sCounterF = 1;
    private static int[] sKeyInts = {};
    private AnalyticsManager manager;
    private String expectedHash;
    private String eventName;
    private Map params;
    private String sessionId;

    HashCheckCallback(AnalyticsManager manager, String expectedHash, String eventName, Map params, String sessionId) {
        this.manager = manager;
        this.expectedHash = expectedHash;
        this.eventName = eventName;
        this.params = params;
        this.sessionId = sessionId;
    }

    @Override
    public final void onResult(String prevHash) {
        // Null or empty means nothing was stored yet, which always counts as a change.
        if (!TextUtils.isEmpty(prevHash)) {
            int i = sCounterF + 103;
            sCounterE = i % 128;
            // nothing to send when the stored hash is unchanged
            if (prevHash.equals(this.expectedHash)) {
                return;
            }
        }
        // The hash is stored before sending, under a key that joins a fixed prefix to the event
        // name, so each event name keeps its own hash.
        AnalyticsManager.getHashStore(this.manager).putStringAsync(new StringBuilder().append(decodeString(new int[0], 14).intern()).append(this.eventName).toString(), this.expectedHash);
        AnalyticsManager.getEventSender(this.manager).sendEvent(new StringBuilder().append(decodeString(new int[0], 9)).toString().intern(), AnalyticsManager.createEventPayload(this.eventName, this.params, this.sessionId));
        sCounterE = (sCounterF + 23) % 128;
    }

    // Decodes packed characters with the block cipher and the key table.
    private static String decodeString(int[] encInts, int len) {
        char[] temp = new char[4];
        char[] outChars = new char[(encInts.length << 1)];
        // The key table is cloned, so whatever BitCipher.process does to the keys it gets leaves
        // sKeyInts unchanged for later calls.
        int[] keyInts = sKeyInts.clone();
        int i = 0;
        // Each pair of ints holds four 16-bit characters, high half first. The input length must
        // be even because i+1 is read.
        while (i < encInts.length) {
            sCounterF = (sCounterE + 35) % 128;
            temp[0] = (char) (encInts[i] >> 16);
            temp[1] = (char) encInts[i];
            temp[2] = (char) (encInts[i + 1] >> 16);
            temp[3] = (char) encInts[i + 1];
            BitCipher.process(temp, keyInts, false);
            outChars[i << 1] = temp[0];
            outChars[(i << 1) + 1] = temp[1];
            outChars[(i << 1) + 2] = temp[2];
            outChars[(i << 1) + 3] = temp[3];
            i += 2;
        }
        String result = new String(outChars, 0, len);
        sCounterE = (sCounterF + 87) % 128;
        return result;
    }
}
