/*
 * Supplies the Google Mobile Ads SDK class through ClassLookup. getClassName decrypts a packed int
 * array with decryptString, keeps the first 36 characters and interns them. getTargetClass returns
 * the MobileAds class literal. decryptString unpacks each pair of ints into four chars, passes
 * them through BitCipher.process with a private copy of xorKey and appends them. The output
 * therefore grows in blocks of four before it is cut to the requested length.
 */
package com.dralatec.traceback.attribution;

import com.google.android.gms.ads.MobileAds;

/**
 * Describes the Google Mobile Ads SDK class used to detect the integration.
 */
public final class GoogleAdsInfo implements ClassLookup {
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * Key material. decryptString clones it on every call, so whatever BitCipher.process does to
     * its copy never carries over to the next call.
     */
    private static int[] xorKey = {};

    @Override
    public final String getClassName() {
        int i = counterA + 101;
        counterB = i % 128;
        if (i % 2 == 0) {
        }
        String unscrambledClassName = decryptString(new int[]{}, 36).intern();
        int i1 = counterA + 13;
        counterB = i1 % 128;
        switch (i1 % 2 == 0 ? 9 : 92) {
            case 92:
                break;
            default:
                try {
                    ((GoogleAdsInfo)null).hashCode();
                } catch (Throwable e) {
                    throw e;
                }
                break;
        }
        return unscrambledClassName;
    }

    @Override
    public final Class getTargetClass() {
        int i = counterA + 71;
        counterB = i % 128;
        if (i % 2 == 0) {
        }

        int i1 = counterA + 33;
        counterB = i1 % 128;
        if (i1 % 2 == 0) {
        }
        return MobileAds.class;
    }

    /**
     * @param encrypted the encrypted characters, packed two per int
     * @param encryptedSize the number of characters in the message
     * @return the decrypted message
     */
    private static String decryptString(int[] encrypted, int encryptedSize) {
        int i = counterB + 75;
        counterA = i % 128;
        if (i % 2 != 0) {
        }
        int encrIdx;

        // The capacity is two chars per int, which matches the unpacking below.
        StringBuilder decrypted = new StringBuilder(encrypted.length << 1);

        char[] picked = new char[4];
        int[] vaultCopy = (int[]) xorKey.clone();

        encrIdx = 0;
        // Reads two ints per step, so the array length must be even.
        while (encrIdx < encrypted.length) {
            // The high 16 bits become the first char of each half and the low 16 bits the second,
            // because the cast keeps only the low 16 bits. For example, 0x00410042 yields 'A' and
            // then 'B'.
            picked[0] = (char) (encrypted[encrIdx] >> 16);
            picked[1] = (char) encrypted[encrIdx];
            picked[2] = (char) (encrypted[encrIdx + 1] >> 16);
            picked[3] = (char) encrypted[encrIdx + 1];
            BitCipher.process(picked, vaultCopy, false);
            decrypted.append(picked);

            encrIdx += 2;

            int i8 = counterB + 27;
            counterA = i8 % 128;
            if (i8 % 2 != 0) {
            }
        }
        // Keeps only the first encryptedSize chars, for example 36 of 40 when ten ints are given.
        // A size larger than the built length throws StringIndexOutOfBoundsException.
        String result = decrypted.substring(0, encryptedSize);
        return result;
    }
}
