package com.dralatec.traceback.attribution;

import com.aerserv.sdk.AerServSdk;

public final class AerServSdkInfo implements ClassLookup {
    private static int cursorA = 0;
    private static int cursorB = 1;
    private static int offset = 299;
    private static char[] charTable = {
    };
    private static boolean flagA = true;
    private static boolean flagB = true;

    @Override
    public final String getClassName() {
        int step = cursorB + 39;
        cursorA = step % 128;
        String className;
        if (step % 2 != 0) {
            className = decodeWithKey(62, null, null,
                    "").intern();
        } else {
            className = decodeWithKey(127, null, null,
                    "").intern();
        }

        int next = cursorB + 109;
        cursorA = next % 128;
        if (next % 2 != 0) {
            // throws NullPointerException when this branch is taken
            ((AerServSdkInfo) null).superHashCode();
        }

        return className;
    }

    @Override
    public final Class getTargetClass() {
        int step = cursorA + 23;
        cursorB = step % 128;
        Class<AerServSdk> targetClass = AerServSdk.class;
        int next = cursorA + 13;
        cursorB = next % 128;
        return targetClass;
    }

    /**
     * Looks up each source value, taken in reverse order and moved by the key,
     * in the char table and subtracts the offset.
     *
     * @param key        the offset into the char table
     * @param srcKeyChar chars used as indices when not decoding bytes
     * @param srcByte    ints used as indices when neither bytes nor chars are used
     * @param string     source whose bytes are used as indices
     * @return the decoded string
     */
    private static String decodeWithKey(int key, String srcKeyChar,
                                        int srcByte[], String string) {
        try {
            int counter = 0;
            byte[] decodeBytes = null != string ? string.getBytes("") : null;

            char[] decodeCharArray;
            if (null != srcKeyChar) {
                int step = cursorA + 103;
                cursorB = step % 128;
                decodeCharArray = srcKeyChar
                        .toCharArray();
            } else {
                decodeCharArray = null;
            }

            char[] localDecodeCharArray = charTable;
            int localOffNum = offset;
            String result;

            if (flagB) {
                int arraySize = decodeBytes.length;
                char[] tempArr = new char[arraySize];
                for (int i = 0; i < arraySize; i++) {
                    int step = cursorB + 47;
                    cursorA = step % 128;
                    tempArr[i] =
                            ((char) (localDecodeCharArray[decodeBytes[arraySize - 1 - i] + key] - localOffNum));
                }
                return new String(tempArr);
            }

            if (flagA) {
                int arrSize = decodeCharArray.length;
                char[] tempArr = new char[arrSize];
                int step = cursorB + 97;
                cursorA = step % 128;
                for (; counter < arrSize; counter++) {
                    tempArr[counter] =
                            ((char) (localDecodeCharArray[decodeCharArray[
                                    arrSize - 1 - counter]
                                    - key] - localOffNum));
                }
                result = new String(tempArr);
            } else {
                int length = srcByte.length;
                char[] tempArr = new char[length];
                for (; counter < length; counter++) {
                    int step = cursorB + 107;
                    cursorA = step % 128;
                    tempArr[counter] =
                            ((char) (localDecodeCharArray[srcByte[length - 1 - counter] - key] - localOffNum));
                }
                result = new String(tempArr);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
