/*
 * Implements ClassLookup by pairing a name built at run time with CTService.class. decode builds
 * the name from a start character and a table of deltas that it reads backwards, adding each delta
 * to the previous character. The static counters indexA and indexB are shared by both lookup
 * methods and by decode.
 */
package com.dralatec.traceback.attribution;

import com.cloudtech.ads.core.CTService;

public final class CloudTechProvider implements ClassLookup {
    private static int indexA = 0;
    private static byte[] byteTable = {};
    private static int indexB = 1;
    private static int seedA = -1277589150;
    private static int seedB = 84;
    private static int seedC = -1419937013;
    private static short[] shortTable = null;

    @Override
    public final String getClassName() {
        int counter = indexA + 115;
        indexB = counter % 128;
        String string = decode(1277589249, (byte)1, -52, (short)0, 1419937013).intern();
        int counter2 = indexA + 89;
        indexB = counter2 % 128;
        return string;
    }

    @Override
    public final Class getTargetClass() {
        int counter = indexA + 53;
        indexB = counter % 128;
        Class<CTService> clazz = CTService.class;
        int counter2 = indexB + 1;
        indexA = counter2 % 128;
        return clazz;
    }

    // Builds a string by walking byteTable (or shortTable) backwards from a computed position.
    private static String decode(final int n, final byte b, int seedB, final short n2, int seedC) {
        final StringBuilder sb = new StringBuilder();
        int length = seedB + CloudTechProvider.seedB;
        int n3;
        // A sum of -1 means the length is read from the table at index seedC + the static seedC.
        // For the call in getClassName the sum is -52 + 84 = 32, so the length is 32 and no table
        // read is made.
        if (length == -1) {
            n3 = 1;
        } else {
            final int counter = CloudTechProvider.indexA + 89;
            CloudTechProvider.indexB = counter % 128;
            if (counter % 2 == 0) {}
            n3 = 0;
        }
        if (n3 != 0) {
            if (CloudTechProvider.byteTable != null) {
                length = (byte)(CloudTechProvider.byteTable[CloudTechProvider.seedC + seedC] + CloudTechProvider.seedB);
            } else {
                length = (short)(CloudTechProvider.shortTable[CloudTechProvider.seedC + seedC] + CloudTechProvider.seedB);
            }
        }
        // A zero or negative length gives an empty string.
        if (length <= 0) {
            return sb.toString();
        }
        final int counter2 = CloudTechProvider.indexA + 47;
        CloudTechProvider.indexB = counter2 % 128;
        int position;
        if (counter2 % 2 == 0) {
            position = (seedC >>> length >>> 4) * CloudTechProvider.seedC + (n3 == 0 ? 0 : 1);
        } else {
            // For getClassName this is 1419937013 + 32 - 2 - 1419937013 + 0 = 30. The loop then
            // reads positions 30 down to 0, which is 31 deltas after the start character.
            position = seedC + length - 2 + CloudTechProvider.seedC + (n3 != 0 ? 1 : 0);
        }
        // The start character is the sum of the static seedA and n, cut to 16 bits.
        char c = (char)(CloudTechProvider.seedA + n);
        sb.append(c);
        for (int i = 1; i < length; i++) {
            if (CloudTechProvider.byteTable != null) {
                // Each character is the previous one plus the adjusted table entry, so the string
                // is a running sum. A wrong entry shifts every character after it.
                c = (char)(((byte)(CloudTechProvider.byteTable[position] + n2) ^ b) + c);
            } else {
                c = (char)(((short)(CloudTechProvider.shortTable[position] + n2) ^ b) + c);
            }
            position--;
            sb.append(c);
        }
        return sb.toString();
    }
}
