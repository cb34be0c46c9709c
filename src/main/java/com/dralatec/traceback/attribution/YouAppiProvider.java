/*
 * Implements ClassLookup by pairing a decoded name with YouAPPi.class. decode first lets
 * CharShuffle reorder the characters using keyLong. It then uses the first four resulting
 * characters as a rolling key for the rest and leaves them out of the output. indexA and indexB
 * are static counters shared by all three methods.
 */
package com.dralatec.traceback.attribution;

import com.youappi.sdk.YouAPPi;

public final class YouAppiProvider implements ClassLookup {
    private static int indexA = 0;
    private static int indexB = 1;
    private static long keyLong = -3794159872427008605L;

    @Override
    public final String getClassName() {
        int counter = indexA + 95;
        indexB = counter % 128;
        String string = decode("").intern();
        int counter2 = indexB + 51;
        indexA = counter2 % 128;
        return string;
    }

    @Override
    public final Class getTargetClass() {
        int counter = indexA + 113;
        indexB = counter % 128;
        Class<YouAPPi> clazz = YouAPPi.class;
        int n = indexB + 121;
        indexA = n % 128;
        if (n % 2 != 0) {
            // Deliberately throws ArithmeticException on this path
            n = 62 / 0;
        }
        return clazz;
    }

    private static String decode(final String s) {
        final char[] array;
        if (s != null) {
            int counter = indexA + 87;
            indexB = counter % 128;
            array = s.toCharArray();
            if (counter % 2 == 0) {
                // Deliberately throws NullPointerException on this path
                int length = ((Object[]) null).length;
            }
        } else {
            array = null;
        }
        final char[] unscramble = CharShuffle.unscramble(YouAppiProvider.keyLong, array);
        int counter2 = indexB + 79;
        indexA = counter2 % 128;
        // Positions 0 to 3 only serve as key material and are never rewritten, so the loop starts
        // at 4.
        int i = 4;
        while (i < unscramble.length) {
            int counter3 = indexA + 47;
            indexB = counter3 % 128;
            if (counter3 % 2 == 0) {
                unscramble[i] = (char)((unscramble[i] & unscramble[i + 5]) + (i << 2 | YouAppiProvider.keyLong));
                i += 17;
                continue;
            }
            // For i = 5 the result is unscramble[5] ^ unscramble[1] ^ 1 * keyLong, cut to 16 bits.
            // The key characters repeat every four positions.
            unscramble[i] = (char)(unscramble[i] ^ unscramble[i % 4] ^ (i - 4) * YouAppiProvider.keyLong);
            ++i;
        }
        // The output drops the four key characters, so an input of n characters yields n - 4.
        return new String(unscramble, 4, unscramble.length - 4);
    }
}
