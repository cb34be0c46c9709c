/*
 * Implements ClassLookup for the LifeStreet SDK by pairing the SlotController class literal with a
 * name built by decode. decode uses no table. It shifts each of the first length chars of the
 * input by addend minus charShift, rotates the array left by rotation places, and reverses it only
 * when asked. getClassName passes reverse false, rotation 4, addend 231 and length 44, then
 * interns the result.
 */
package com.dralatec.traceback.attribution;

import com.lifestreet.android.lsmsdk.SlotController;

public final class LifeStreetLookup implements ClassLookup {
    // Counters that drive the opaque branch predicates.
    private static int magicNumberA = 0;
    private static int magicNumberB = 1;
    /**
     * Subtracted after the addend is applied, so each char moves by addend - 130. With addend 231
     * that is +101, and the char arithmetic wraps modulo 65536.
     */
    private static int charShift = 130;

    @Override
    public final String getClassName() {
        int step = magicNumberA + 43;
        magicNumberB = step % 128;
        if (step % 2 == 0) {}
        String name = decode(false, 4, 231, 44,
                "")
                .intern();
        int nextStep = magicNumberB + 87;
        magicNumberA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int step = magicNumberA + 27;
        magicNumberB = step % 128;
        Class<SlotController> target;
        switch (step % 2 == 0 ? 56 : 80) {
            case 56:
                target = SlotController.class;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                target = SlotController.class;
                break;
        }
        int nextStep = magicNumberA + 89;
        magicNumberB = nextStep % 128;
        switch (nextStep % 2 == 0 ? 10 : 26) {
            case 26:
                break;
            default:
                try {
                    ((LifeStreetLookup) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return target;
    }

    // Shifts, rotates and optionally reverses the input characters.
    private static String decode(boolean reverse, int rotation, int addend, int length, String input) {
        int start = 1;
        int step = magicNumberB + 19;
        magicNumberA = step % 128;
        if (step % 2 != 0) {}
        Object rawChars;
        switch (input != null ? 1 : 0) {
            case 0:
                rawChars = input;
                break;
            default:
                rawChars = input.toCharArray();
                break;
        }
        char[] chars = (char[]) rawChars;
        // The input must hold at least length chars, since the loop reads chars[0..length-1] and
        // ignores anything beyond that.
        char[] shifted = new char[length];
        for (int index = 0; index < length; index++) {
            shifted[index] = (char) (chars[index] + addend);
            shifted[index] -= charShift;
        }
        // A rotation of zero or less leaves the shifted array as it is.
        switch (rotation > 0 ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    // Rotates left through a copy: the first rotation chars move to the end and
                    // the rest shift to the front. With rotation 4 and length 44, copy[0..3] lands
                    // at 40..43 and copy[4..43] at 0..39. The rotation must not exceed length.
                    char[] copy = new char[length];
                    System.arraycopy(shifted, 0, copy, 0, length);
                    System.arraycopy(copy, 0, shifted, length - rotation, rotation);
                    System.arraycopy(copy, rotation, shifted, 0, length - rotation);
                    break;
                }
        }
        char[] result;
        if (reverse) {
            int reverseStep = magicNumberB + 81;
            magicNumberA = reverseStep % 128;
            if (reverseStep % 2 != 0) {
                result = new char[length];
            } else {
                result = new char[length];
                start = 0;
            }
            while (true) {
                switch (start < length ? 87 : 23) {
                    case 23:
                        break;
                    default:
                        // Reversal writes result[i] from shifted[length - 1 - i].
                        result[start] = shifted[length - start - 1];
                        start++;
                        continue;
                }
                break;
            }
        } else {
            // Without reversal the shifted array itself feeds the String constructor, which copies
            // it.
            result = shifted;
        }
        String decoded = new String(result);
        int endStep = magicNumberA + 3;
        magicNumberB = endStep % 128;
        if (endStep % 2 == 0) {}
        return decoded;
    }

    /**
     * Returns the hashCode inherited from Object.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
