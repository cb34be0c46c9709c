// Stand-in for the Base64 helper of the maker's store library (com.dralatec.keeva), which no
// registry serves: standard Base64 without line breaks.
package com.dralatec.keeva;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
