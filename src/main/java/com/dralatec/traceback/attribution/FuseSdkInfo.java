/*
 * Pairs the FuseSDK class with a name string for the ClassLookup interface. getClassName builds
 * that name through decodeText, which runs the input through CharShuffle.unscramble with the
 * static key. It then XORs every char from index 4 on with one of the first four chars and with
 * its offset times the key. Both lookup methods update the shared counters stateA and stateB, and
 * the parity of each sum picks the branch taken.
 */
package com.dralatec.traceback.attribution;

import com.upsight.mediation.FuseSDK;

public final class FuseSdkInfo implements ClassLookup {
    @Override
    public final String getClassName() {
        int step = stateB + 61;
        stateA = step % 128;
        String className = decodeText("").intern();
        // The parity of stateB + 61 chooses this branch: with stateB at 1 the sum is 62, which is
        // even, so the branch is skipped.
        if (step % 2 != 0) {
            // throws NullPointerException when this branch is taken
            ((FuseSdkInfo) null).superHashCode();
        }

        int next = stateB + 57;
        stateA = next % 128;

        return className;
    }

    @Override
    public final Class getTargetClass() {
        int step = stateA + 107;
        stateB = step % 128;
        Class<FuseSDK> targetClass = FuseSDK.class;
        if (step % 2 == 0) {
            // throws ArithmeticException when this branch is taken
            int trap = 12 / 0;
        }

        int next = stateB + 99;
        stateA = next % 128;

        return targetClass;
    }

    private static long key = 7987393110368128954l;
    private static int stateA = 0;
    private static int stateB = 0x01;

    private static String decodeText(String targetStr) {
        int step = stateA + 99;
        stateB = step % 128;
        char[] targetChars = null;

        if (targetStr != null) {
            targetChars = targetStr.toCharArray();
            int inner = stateA + 13;
            stateB = inner % 128;
        }

        targetChars = CharShuffle.unscramble(key, targetChars);

        // The first four chars seed the XOR of the rest.
        for (int i1 = 4; i1 < targetChars.length; i1++) {
            int inner = stateA + 25;
            stateB = inner % 128;
            int targetNum = i1 - 4;
            // For i1 = 5, the char is XORed with targetChars[1] and 1 * key, and the long result
            // is cut down to a char.
            targetChars[i1] =
                    (char) (int) (targetChars[i1] ^ targetChars[i1 % 4] ^ targetNum * key);
        }

        // This skips the four seed chars, so a result shorter than four chars gives a negative
        // count and the String constructor throws.
        String result = new String(targetChars, 4, targetChars.length - 4);
        int end = stateA + 87;
        stateB = end % 128;
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
