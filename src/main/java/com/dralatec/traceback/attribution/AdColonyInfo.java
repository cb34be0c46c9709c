/*
 * Pairs the AdColony SDK class with a name string that decryptString recovers at run time.
 */
package com.dralatec.traceback.attribution;

import com.adcolony.sdk.AdColony;

public final class AdColonyInfo implements ClassLookup {

    @Override
    public final String getClassName() {
        return decryptString("").intern();
    }

    @Override
    public final Class getTargetClass() {
        return AdColony.class;
    }

    private static String decryptString(String encryptedString) {
        char[] source = (encryptedString != null) ? encryptedString.toCharArray() : null;
        char[] data = CharShuffle.unscramble(key, source);
        // The first four chars act as salt: each later char is XORed with salt char i % 4 and with
        // (i - 4) * key, and only chars after the salt are returned.
        for (int i = 4; i < data.length; i++)
            data[i] = (char) (int) (data[i] ^ data[i % 4] ^ (i - 4) * key);

        return new String(data, 4, data.length - 4);
    }

    private static long key = 5143622657861467663L;
}
