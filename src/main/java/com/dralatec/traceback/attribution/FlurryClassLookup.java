/*
 * Rebuilds the class name paired with FlurryAgent from a slice of a static char table, guided by
 * per-char flag bytes taken from an encoded string. decodeString runs its steps in a fixed order:
 * it copies the slice, undoes a difference chain when flags exist, rotates, reverses and then
 * subtracts a delta. getClassName reaches it through decodeValue.
 */
package com.dralatec.traceback.attribution;

import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;

public final class FlurryClassLookup implements ClassLookup {
    private final static char[] CHAR_TABLE;

    private static String decodeString(String encoded, int[] params, boolean reverse)
            throws UnsupportedEncodingException {
        int offset;
        int length;
        String charsetName = "".intern();
        String str = encoded;
        byte[] flags = null;
        if (str != null)
            flags = str.getBytes(charsetName);
        // params holds, in order, the table offset, the slice length, the delta and the rotation
        // count.
        offset = params[0];
        length = params[1];
        int delta = params[2];
        int rotation = params[3];
        char[] table = CHAR_TABLE;
        char[] chars = new char[length];
        System.arraycopy(table, offset, chars, 0, length);
        char[] decoded;

        if (flags != null) {
            decoded = new char[length];
            char previous = '\000';
            for (int index = 0; index < length; index++) {
                if (flags[index] == 1) {
                    // Each char is twice the table char minus the previous output char, plus one
                    // when its flag byte is 1. For example, table char 97 with previous 0 and flag
                    // 1 gives 195.
                    decoded[index] = (char) (1 + (chars[index] << 1) - previous);
                } else {
                    decoded[index] = (char) ((chars[index] << 1) - previous);
                }
                previous = decoded[index];
            }
        } else {
            decoded = chars;
        }

        // This is a left rotation: the first rotation chars move to the end. For example, "abcde"
        // rotated by 2 becomes "cdeab".
        if (rotation > 0) {
            char[] rotated = new char[length];
            System.arraycopy(decoded, 0, rotated, 0, length);
            System.arraycopy(rotated, 0, decoded, length - rotation, rotation);
            System.arraycopy(rotated, rotation, decoded, 0, length - rotation);
        }

        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++)
                reversed[index] = decoded[length - index - 1];
            decoded = reversed;

        }
        // params[2] is subtracted from every char, and only when it is positive.
        if (delta > 0) {
            for (int index = 0; index < length; index++)
                decoded[index] -= params[2];

        }
        return new String(decoded);
    }

    private static String decodeValue() throws UnsupportedEncodingException {
        return decodeString("", new int[]
                {
                }
        , true).intern();
    }

    @Override
    public final String getClassName() throws UnsupportedEncodingException {
        return decodeValue();
    }

    @Override
    public final Class getTargetClass() {
        return FlurryAgent.class;
    }

    static {
        // The table is filled here, before any decode call can read it.
        CHAR_TABLE = new char[]{};
    }

}
