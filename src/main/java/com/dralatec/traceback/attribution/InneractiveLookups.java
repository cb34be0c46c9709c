/*
 * Groups two ClassLookup implementations for the current and older InneractiveAdManager classes,
 * each decoding a name from its own static table. FyberInneractiveLookup splits ints into char
 * blocks and runs them through BitCipher with a copied key. LegacyInneractiveLookup walks a table
 * backwards, adding each decoded step to a running char.
 */
package com.dralatec.traceback.attribution;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

public final class InneractiveLookups {

    public static final class FyberInneractiveLookup implements ClassLookup {
        private final static int[] KEY_TABLE;
        private static String decodeInts(int[] encoded, int length) {
            int i = 0;
            char[] block = new char[4];
            char[] decoded = new char[encoded.length * 2];
            // Each call works on its own copy of KEY_TABLE, so changes made to key while
            // processing do not carry over to the next decode.
            int[] key = KEY_TABLE.clone();

            while (i < encoded.length) {
                // Each int yields two chars, high 16 bits then low 16 bits. Two ints form one
                // four-char block, so encoded must have an even length.
                block[0] = ((char) (encoded[i] >> 16));
                block[1] = ((char) encoded[i]);
                block[2] = ((char) (encoded[(i + 1)] >> 16));
                block[3] = ((char) encoded[(i + 1)]);
                BitCipher.process(block, key, false);
                decoded[(i * 2)] = block[0];
                decoded[(i * 2 + 1)] = block[1];
                decoded[(i * 2 + 2)] = block[2];
                decoded[(i * 2 + 3)] = block[3];
                i += 2;
            }
            // length trims the result; 55 chars requires at least 28 ints of input.
            return new String(decoded, 0, length);
        }

        private static String decodeValue() {
            return decodeInts(new int[]
                    {
                    }
                    , 55).intern();
        }

        @Override
        public final String getClassName() {
            return decodeValue();
        }

        @Override
        public final Class getTargetClass() {
            return InneractiveAdManager.class;
        }

        static {
            KEY_TABLE = new int[]{};
        }
    }

    public static final class LegacyInneractiveLookup implements ClassLookup {
        private final static int CHAR_BASE = 399143299;
        private final static int INDEX_BASE = 438707691;
        private final static byte[] BYTE_TABLE;
        private final static int OFFSET = 115;
        // read only when BYTE_TABLE is null
        private static short[] shortTable;

        private static String decodeWithKeys(int first, byte mask, int lengthBase, short shift, int index) {
            StringBuilder sb = new StringBuilder();
            // n is the char count. With lengthBase -67 from decodeValue it is -67 + 115 = 48.
            int n = lengthBase + OFFSET;
            // a length of -1 means the real length is read from the table
            int k = n == -1 ? 1 : 0;
            if (k != 0) {
                if (BYTE_TABLE != null) {
                    n = (byte) (BYTE_TABLE[(INDEX_BASE + index)] + OFFSET);
                } else {
                    n = (short) (shortTable[(INDEX_BASE + index)] + OFFSET);
                }
            }
            if (n > 0) {
                // k starts at the last table index for this string and counts down. In
                // decodeValue, index + INDEX_BASE is 0, so k starts at 46 and the loop reads 47
                // entries.
                k = index + n - 2 + INDEX_BASE + k;
                // The first char is CHAR_BASE + first, cut to 16 bits.
                char ch = (char) (CHAR_BASE + first);
                sb.append(ch);
                for (int i = 1; i < n; i++) {
                    if (BYTE_TABLE != null) {
                        // Each next char is the previous char plus ((table byte + shift), cut to a
                        // byte, XOR mask).
                        ch = (char) (((byte) (BYTE_TABLE[k] + shift) ^ mask) + ch);
                    } else {
                        ch = (char) (((short) (shortTable[k] + shift) ^ mask) + ch);
                    }
                    k--;
                    sb.append(ch);
                }

            }
            return sb.toString();
        }

        private static String decodeValue() {
            return decodeWithKeys(-399143200, (byte) 0, -67, (short) 79, -438707691).intern();
        }

        @Override
        public final String getClassName()
        {
            return decodeValue();
        }

        @Override
        public final Class getTargetClass() {
            return com.inneractive.api.ads.sdk.InneractiveAdManager.class;
        }

        static {
            // BYTE_TABLE is final and set here to a non-null array, so the byte branches are the
            // ones taken.
            BYTE_TABLE = new byte[]{};
        }

    }

}
