/*
 * Builds the class name paired with HeyzapAds by XORing a run of static table chars with a
 * position-scaled key and a mask.
 */
package com.dralatec.traceback.attribution;

import com.heyzap.sdk.ads.HeyzapAds;

public final class HeyzapClassLookup implements ClassLookup {
    private final static long KEY = 6884162449096264011L;
    private final static char[] CHAR_TABLE;

    private static String decodeChars(int offset, char mask, int length) {
        char[] chars = new char[length];
        int i = 0;
        for (int j = i; j < length; j++) {
            // Char j is CHAR_TABLE[j + offset] XOR the low 16 bits of j * KEY XOR mask. At j = 0
            // only the mask applies.
            chars[j] = ((char) (CHAR_TABLE[(j + offset)] ^ j * KEY ^ mask));
        }

        char[] result = chars;
        return new String(result);
    }

    private static String decodeValue() {

        // This reads 28 chars from the start of the table with a zero mask, so the table needs at
        // least 28 entries.
        return decodeChars(0, '\000', 28).intern();
    }

    @Override
    public final String getClassName() {
        return decodeValue();
    }

    @Override
    public final Class getTargetClass() {
        return HeyzapAds.class;
    }

    static {
        CHAR_TABLE = new char[]{};
    }
}
