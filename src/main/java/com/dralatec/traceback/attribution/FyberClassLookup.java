/*
 * Produces the class name paired with Fyber by deciphering a stored literal two chars at a time
 * with TeaCipher and a fixed four-char key. The first deciphered char is then read as the length
 * of the result.
 */
package com.dralatec.traceback.attribution;

import com.fyber.Fyber;

public final class FyberClassLookup implements ClassLookup {

    private final static char FIRST_KEY = '\u2856'; private final static char SECOND_KEY = '\uaf47'; private final static char THIRD_KEY = '\ue12d'; private final static char FOURTH_KEY = '\ub310';

    private static String decodeString(String encoded)
    {
            char[] chars = null;
            if (encoded != null)
                    chars = encoded.toCharArray();

            char[] decoded;
            int i = 0;

            // The input length must be even, because each step also reads chars[i + 1].
            for (decoded = new char[chars.length]; i < chars.length; i += 2) {
                    char[] block = new char[2];
                    block[0] = chars[i];
                    block[1] = chars[(i + 1)];
                    TeaCipher.decipherBlock(block, FIRST_KEY, SECOND_KEY, THIRD_KEY, FOURTH_KEY);
                    decoded[i] = block[0];
                    decoded[(i + 1)] = block[1];
            }

            // the first decoded char holds the length of the result
            char length = decoded[0];

            // Index 0 holds the length and is skipped. If the length exceeds chars.length - 1, the
            // String constructor throws IndexOutOfBoundsException.
            return new String(decoded, 1, length);
    }

    private static String decodeValue()
    {
            return decodeString("").intern();
    }

    @Override
    public final String getClassName() {
        return decodeValue();
    }

    @Override
    public final Class getTargetClass() {
        return Fyber.class;
    }

}
