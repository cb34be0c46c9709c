/*
 * Supplies the class name paired with AdSettings by undoing a keyed transform on a stored literal
 * and stripping a four-char prefix, exposed through ClassLookup.
 */
package com.dralatec.traceback.attribution;

import com.facebook.ads.AdSettings;

public final class AdSettingsClassLookup implements ClassLookup {
    private final static long KEY = 6768375600095263052L;

    private static String decodeString(String encoded) {
        char[] chars = null;
        if (encoded != null)
            chars = encoded.toCharArray();

        // The input is first passed through CharShuffle.unscramble with KEY. Every step below
        // works on that result.
        char[] decoded = CharShuffle.unscramble(KEY, chars);
        for (int i = 4; i < decoded.length; i++) {
            // From index 4 on, each char is XORed with one of the first four chars, chosen
            // cyclically by i % 4, and with (i - 4) * KEY cut to 16 bits. For example, i = 5 uses
            // decoded[1] and KEY * 1.
            decoded[i] = ((char) (decoded[i] ^ decoded[(i % 4)] ^ (i - 4) * KEY));
        }
        // The first four chars only serve as key material, so they are left out of the result.
        return new String(decoded, 4, decoded.length - 4);
    }

    private static String decodeValue() {
        return decodeString("").intern();
    }

    @Override
    public final String getClassName() {
        return decodeValue();
    }

    @Override
    public final Class getTargetClass() {
        return AdSettings.class;
    }
}
