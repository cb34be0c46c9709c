/*
 * Returns a string read from the app's shared preferences and keeps it in a static field after a
 * successful read. A class lookup by name runs once, and its outcome is stored as a decoded marker
 * in probeResult; preferences are read only when that marker equals the expected decoded value.
 * Every name and key comes from decodeString, which maps input codes through charTable and
 * subtracts offsetKey.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

public final class SharedPrefsReader {
    private static int offsetKey = 284;
    private static char[] charTable = new char[]{};
    private static boolean decodeReversed = true;
    private static boolean useDirectIndex = true;
    /**
     * Null means not yet read or not found, so a missing preference causes a fresh read on each
     * call.
     */
    private static String cachedValue = null;
    private static String probeResult = null;

    // Probes for a class once, then reads the stored value from shared preferences when the probe matches
    public static String getStoredId(Context context) {
        if (cachedValue != null) {
            return cachedValue;
        }

        // The probe runs once; any Throwable from class loading, including linkage errors, is
        // caught and recorded as the other outcome.
        if (probeResult == null) {
            try {
                Class.forName(decodeString(127, null, null, "").intern());
                probeResult = decodeString(127, null, null, "").intern();
            } catch (Throwable e) {
                probeResult = decodeString(127, null, null, "").intern();
            }
        }

        if (probeResult.equals(decodeString(127, null, null, "").intern())) {
            // Mode 0 is Context.MODE_PRIVATE, and getString returns the null default when the key
            // is absent.
            cachedValue = context.getSharedPreferences(
                    decodeString(127, null, null, "").intern(),
                    0x00
            ).getString(
                    decodeString(127, null, null, "").intern(),
                    null
            );
        }

        return cachedValue;
    }

    /**
     * Chooses one input by the flags: encodedText bytes when useDirectIndex is set (its initial
     * value), otherwise encodedChars when decodeReversed is set, otherwise encodedCodes. Output
     * character i comes from the input code at the mirrored position, looked up in charTable and
     * reduced by offsetKey, so the output reverses the input order; offset is added for bytes but
     * subtracted for chars and codes.
     */
    private static String decodeString(
            int offset,
            String encodedChars,
            int[] encodedCodes,
            String encodedText
    ) {
        try {
            byte[] encodedBytes = encodedText != null ? encodedText.getBytes("") : null;
            char[] chars = encodedChars != null ? encodedChars.toCharArray() : null;
            char[] table = charTable;
            int key = offsetKey;
            int length;
            char[] decoded;
            if (useDirectIndex) {
                length = encodedBytes.length;
                decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (char) (table[encodedBytes[length - 1 - i] + offset] - key);
                }
            } else if (decodeReversed) {
                length = chars.length;
                decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (char) (table[chars[length - 1 - i] - offset] - key);
                }
            } else {
                length = encodedCodes.length;
                decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (char) (table[encodedCodes[length - 1 - i] - offset] - key);
                }
            }
            return new String(decoded);
        } catch (Throwable thrown) {
            // Rethrows checked exceptions, such as UnsupportedEncodingException, without declaring
            // them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original Throwable propagates unchanged; the
     * RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
