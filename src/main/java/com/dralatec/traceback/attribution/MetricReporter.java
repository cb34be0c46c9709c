/*
 * Sends a metric as one event: reportMetric stores category, value and action under three keys in
 * a JSONObject and passes it to the sink under an event name. All four strings come from
 * decodeString. A JSONException is logged and ends the call before the counter update. Both
 * methods step the shared counters baseOffset and stateCounter mod 128, and their parity picks
 * branches.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricReporter {

    private static int baseOffset = 0;
    private static int stateCounter = 1;
    private static int saltValue = 0;
    private static long keyMask = -8009851971399978927L;
    private static char zeroPad = '\0';

    public static void reportMetric(String category, double value, String action, EventSender sink) {
        JSONObject payload = new JSONObject();

        try {
            payload.put(decodeString("", 0, "", '\u302a', "").intern(), category);
            payload.put(decodeString("", -1040152363, "", '\uf948', "").intern(), value);
            payload.put(decodeString("", 0, "", '\u6ee0', "").intern(), action);

            sink.sendEvent(decodeString("", -1672366896, "", '\u2c41', "").intern(), payload);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("", 0, "", '\0', "").intern(), decodeString("", 1149729324, "", '\0', "").intern(), e);
            return;
        }
        int i = baseOffset + 61;
        stateCounter = i % 128;
        if (i % 2 == 0) {
        }
    }

    /**
     * The output has one char per internalNoise char. initialKey needs at least four chars,
     * because the loop reads index (idx + 3) % 4, and cipherText needs at least three.
     */
    private static String decodeString(
            String cipherText,
            int seedValue,
            String initialKey,
            char cipherVector,
            String internalNoise
    ) {
        int i = baseOffset + 125;
        stateCounter = i % 128;
        if (i % 2 == 0) {
            // always throws NullPointerException
            int length = ((Object[]) null).length;
        }
        char[] noiseChars = internalNoise != null ? internalNoise.toCharArray() : null;

        char[] cipherBytes = initialKey != null ? initialKey.toCharArray() : null;
        char[] encryptedChars = null;
        if (cipherText != null) {
            int j = stateCounter + 91;
            baseOffset = j % 128;
            encryptedChars = cipherText.toCharArray();
            if (j % 2 != 0) {
                // always throws NullPointerException
                int length = ((Object[]) null).length;
            }
            int k = baseOffset + 57;
            stateCounter = k % 128;
            if (k % 2 != 0) {
            }
        }

        // The setup steps and the loop change these copies in place, and each mixBlock call works
        // on the state left by the previous one.
        cipherBytes = cipherBytes.clone();
        char[] encryptedClone = encryptedChars.clone();

        // Initialize cipher vectors
        cipherBytes[0] ^= cipherVector;
        encryptedClone[2] += (char) seedValue;

        // Prepare output array
        char[] decrypted = new char[noiseChars.length];

        // Core decryption loop
        for (int idx = 0; idx < decrypted.length; idx++) {
            // Mix current state with key material
            CipherBlockMixer.mixBlock(cipherBytes, encryptedClone, idx);

            // keyMask is a long, so the XOR is done in 64 bits and the char cast keeps only the
            // low 16 bits.
            decrypted[idx] = (char) (
                    noiseChars[idx]
                            ^ cipherBytes[(idx + 3) % 4]
                            ^ keyMask
                            ^ saltValue
                            ^ zeroPad
            );
        }

        // Convert to string for return
        return new String(decrypted);
    }
}
