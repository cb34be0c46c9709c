/*
 * Returns the AdManager class literal and a name built by decodeShifted. decodeShifted adds a
 * constant to each input char and subtracts charOffset, then rotates the array left by the given
 * count. If asked, it also reverses the array. getClassName passes reverse as false in both
 * branches, so only the shift and the rotation apply to its name. Every method steps the shared
 * static counters opState and phase, and their parity picks the argument set getClassName uses.
 */
package com.dralatec.traceback.attribution;

import com.rfm.sdk.AdManager;

public final class RfmAdManagerProbe implements ClassLookup {
    private static int opState = 0;
    private static int phase = 1;
    private static int charOffset = 41;

    @Override
    public final String getClassName() {
        int next = opState + 125;
        phase = next % 128;
        String name;
        // An even opState+125 picks rotation 59, add 72 and length 43. An odd one picks 13, 134
        // and 21. opState 0 gives 125, which is odd, so the second set is used.
        switch (next % 2 == 0 ? 22 : 92) {
            case 22:
                name = decodeShifted(false, 59, 72, 43,
                        "")
                        .intern();
                break;
            default:
                name = decodeShifted(false, 13, 134, 21,
                        "")
                        .intern();
                break;
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = opState + 83;
        phase = next % 128;
        Class<AdManager> target;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                target = AdManager.class;
                try {
                    int trap = 4 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                target = AdManager.class;
                break;
        }
        return target;
    }

    // Shifts each char, rotates the result left and optionally reverses it.
    private static String decodeShifted(boolean reverse, int rotation, int add, int length, String text) {
        int pos = 0;
        int next = opState + 65;
        phase = next % 128;
        if (next % 2 == 0) {}
        // text must hold at least length chars, since indexes 0 to length-1 are read from it.
        char[] chars = (char[]) (text != null ? text.toCharArray() : text);
        char[] shifted = new char[length];
        int step = opState + 63;
        phase = step % 128;
        if (step % 2 == 0) {}
        int index = 0;
        while (index < length) {
            int round = phase + 1;
            opState = round % 128;
            if (round % 2 != 0) {
                shifted[index] = (char) (chars[index] + add);
                shifted[index] /= charOffset;
                index += 64;
                continue;
            }
            // Each char becomes chars[index] + add - charOffset, kept to 16 bits. For example, 97
            // with add 134 gives 231, and minus 41 gives 190.
            shifted[index] = (char) (chars[index] + add);
            shifted[index] -= charOffset;
            index++;
        }
        // This is a left rotation: copy[rotation..] moves to the front and copy[0..rotation) to
        // the end. With length 5 and rotation 2, "abcde" becomes "cdeab". rotation must not exceed
        // length, and a value of 0 or less skips the step.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] result;
        reversed: switch (reverse ? 0 : 35) {
            case 35:
                // Without reversal the shifted array itself becomes the result, with no copy.
                result = shifted;
                break;
            default:
                {
                    int round = phase + 3;
                    opState = round % 128;
                    if (round % 2 != 0) {
                        result = new char[length];
                    } else {
                        result = new char[length];
                    }
                    while (true) {
                        switch (pos < length ? 67 : 95) {
                            case 95:
                                break reversed;
                            default:
                                {
                                    int turn = opState + 11;
                                    phase = turn % 128;
                                    if (turn % 2 == 0) {
                                        result[pos] = shifted[(length >>> pos) - 1];
                                        pos += 92;
                                        continue;
                                    }
                                    // Reversal puts shifted[length - 1 - pos] at pos. For length
                                    // 3, position 0 gets the last char and position 2 the first.
                                    result[pos] = shifted[length - pos - 1];
                                    pos++;
                                    continue;
                                }
                        }
                    }
                }
        }
        String decoded = new String(result);
        // The last step leaves opState = (phase + 21) % 128 as the starting parity for the next
        // call.
        int last = phase + 21;
        opState = last % 128;
        if (last % 2 != 0) {}
        return decoded;
    }
}
