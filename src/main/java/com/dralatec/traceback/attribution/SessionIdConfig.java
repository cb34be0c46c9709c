/*
 * Supplies a SessionId whose id comes from the JSON set on this holder or, failing that, from a
 * value made once per instance: a decoded prefix followed by a random UUID with a decoded
 * substring removed. Repeated getIdentity calls without a JSON value thus return the same id.
 */
package com.dralatec.traceback.attribution;

import java.util.UUID;

public final class SessionIdConfig extends JsonHolder {

    private final String sessionId = decodeString(1495960283, (byte) 0, -34, (short) 65, -2011219105).intern()
            + UUID.randomUUID().toString().replace(decodeString(1495960213, (byte) 0, -34, (short) 17, -2011219104).intern(), "");

    public SessionIdConfig(ConfigStore owner) {
        setOwner(owner);
    }

    public final SessionId getIdentity() {
        return new SessionId()
                .setSessionId(getJson().optString(decodeString(1495960274, (byte) 0, -34, (short) -94, -2011219103).intern(), sessionId));
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(int charBase, byte xorKey, int lengthCode, short addend, int index) {
        StringBuilder stringBuilder = new StringBuilder();
        // Every call here passes lengthCode -34 and keyShift is 33, giving -1, so the length is
        // read from the table at keyBase plus index.
        int length = lengthCode + keyShift;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            length = byteKeys == null ? (short) (shortKeys[keyBase + index] + keyShift) : (byte) (byteKeys[keyBase + index] + keyShift);
        }
        if (length > 0) {
            int i = length - 2;
            index += keyBase + i + (lengthFromTable ? 1 : 0);
            // The first character is charBase plus keyOffset; each later one adds a table entry,
            // shifted by addend and XORed with xorKey, to the previous character as the index
            // walks downward. A length of zero or less yields an empty string.
            char current = (char) (charBase + keyOffset);
            stringBuilder.append(current);
            for (int m = 1; m < length; m++) {
                if (byteKeys == null) {
                    current = (char) ((((short) (shortKeys[index] + addend) ^ xorKey) + current));
                } else {
                    current = (char) ((((byte) (byteKeys[index] + addend) ^ xorKey) + current));
                }
                index--;
                stringBuilder.append(current);
            }
        }
        return stringBuilder.toString();
    }

    private static byte[] byteKeys = {};
    private static short[] shortKeys;

    private static int keyOffset = -1495960168 ;
    private static int keyShift = 33 ;
    private static int keyBase = 2011219105 ;
}
