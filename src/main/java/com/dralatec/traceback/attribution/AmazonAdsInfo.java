/*
 * Supplies the Amazon Ads SDK entry point through the ClassLookup interface, both as a name and as
 * a class. getClassName builds its name with decodeString and interns it. decodeString first
 * unscrambles the characters with CharShuffle and the fixed mask, then XORs every character after
 * the first four with a value taken from those four seed characters and the mask. getTargetClass
 * returns the AdRegistration class literal, so that SDK must be present at runtime when this
 * method runs. All three methods advance the two static counters modulo 128 as they run.
 */
package com.dralatec.traceback.attribution;

import com.amazon.device.ads.AdRegistration;

/**
 * Describes the Amazon Ads SDK class used to detect the integration.
 */
public final class AmazonAdsInfo implements ClassLookup {
    /**
     * Shared counters that each method advances modulo 128. The parity of each sum picks a branch,
     * so a call to any method shifts the branches later calls take.
     */
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * Fixed 64-bit key passed to CharShuffle.unscramble and mixed into each decoded character.
     */
    private static long mask = -6779975673248181378L;

    @Override
    public final String getClassName() {
        int i = counterB + 41;
        counterA = i % 128;
        if (i % 2 != 0) {
        }
        // Interned so that repeated calls return one canonical String instance.
        String unscrambledClassName = decodeString("").intern();

        int i1 = counterA + 57;
        counterB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        return unscrambledClassName;
    }

    @Override
    public final Class getTargetClass() {
        int i = counterA + 21;
        counterB = i % 128;
        Class targetClass;
        switch (i % 2 == 0 ? 86 : 9) {
            case 86:
                targetClass = AdRegistration.class;
                try {
                    int i1 = (((Object[])null).length);
                } catch (Throwable e) {
                    throw e;
                }
                break;
            default:
                targetClass = AdRegistration.class;
                break;
        }
        int i2 = counterA + 115;
        counterB = i2 % 128;
        switch (i2 % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    int i3 = 0x0026/0;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
        return targetClass;
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param message the encoded string
     * @return the decoded string
     */
    private static String decodeString(String message) {
        int i = counterA + 29;
        counterB = i % 128;
        Object source;
        if (i % 2 == 0) {
            int subIdxValNeq;
            try {
                subIdxValNeq = (((AmazonAdsInfo)null).hashCode());

                subIdxValNeq = message != null ? 35 : 87;
            } catch (Throwable e) {
                throw e;
            }
            switch (subIdxValNeq) {
                case 87:
                    source = message;
                    break;
                default:
                    source = message.toCharArray();
                    break;
            }
        } else if (message == null) {
            source = message;
        } else {
            source = message.toCharArray();
        }
        char[] charArr = (char[]) source;
        // The permutation is undone first. The XOR pass below depends on each character's
        // position, so the two steps only work in this order.
        char[] unscrambled = CharShuffle.unscramble(mask, charArr);

        // The first four characters only seed the decoding
        int i4 = 0x04;
        while (i4 < unscrambled.length) {
            int i1 = counterA + 83;
            counterB = i1 % 128;
            switch (i1 % 2 == 0 ? 34 : 58) {
                case 58:
                    // Each character is XORed with one of the four seed characters, cycling by
                    // position, and with (i4 - 4) times the mask, and the compound assignment
                    // narrows the result to a char. For i4 = 6 this uses seed character 2 and 2 *
                    // mask.
                    unscrambled[i4] ^= unscrambled[i4 % 4] ^ ((i4 - 4) * mask);
                    i4++;
                    break;
                default:
                    unscrambled[i4] ^= unscrambled[i4 >>> 5] ^ (i4 + 0b10 + mask);
                    i4 += 0x38;
                    break;
            }
        }
        // Drops the four seed characters, so the result is four characters shorter than the
        // unscrambled array. The array therefore needs at least four characters.
        return new String(unscrambled, 0x04, unscrambled.length - 0x04);
    }
}
