/*
 * Reads two boolean flags from the JSON set on this holder, each falling back to true when its key
 * is missing or holds no usable boolean.
 */
package com.dralatec.traceback.attribution;

public final class FlagsConfig extends JsonHolder {

    public FlagsConfig(ConfigStore owner) {
        setOwner(owner);
    }

    public final boolean isPrimaryEnabled() {
        return getJson().optBoolean(decodeKey("").intern(), defaultPrimaryEnabled);
    }

    public final boolean isSecondaryEnabled() {
        return getJson().optBoolean(decodeKey("").intern(), defaultSecondaryEnabled);
    }

    private final boolean defaultPrimaryEnabled = true ;

    private final boolean defaultSecondaryEnabled = true ;

    private static char keyA = '\ud148';
    private static char keyB = '\udda3';
    private static char keyC = '\ua156';
    private static char keyD = '\u18d8';

    // Deciphers the input two characters at a time; the first decoded character holds the result length.
    private static String decodeKey(String ks) {
        char[] arr = ks.toCharArray();
        char[] orig = new char[arr.length];
        char[] chunk = new char[2];
        // Works on pairs, so the input length must be even; PairDecoder transforms each pair in
        // place using the four static keys.
        for (int i = 0; i < arr.length; i += 2) {
            chunk[0] = arr[i];
            chunk[1] = arr[i + 1];
            PairDecoder.decipherBlock(chunk, keyD, keyB, keyC, keyA);
            orig[i] = chunk[0];
            orig[i + 1] = chunk[1];
        }
        // Skips the first decoded character and uses its value as the count of characters that
        // follow.
        return new String(orig, 1, orig[0]);
    }
}
