/*
 * Pairs the Tapjoy class with a class name that decode rebuilds at run time, and serves both
 * through ClassLookup. decode turns its input into an array of byte, char or int values, depending
 * on two static flags. It reads the array back to front, uses each value, moved by an offset, as
 * an index into a static char table, and subtracts a fixed shift from the entry it finds. Each
 * method rewrites the static switchState and switchCounter, which the remainder keeps within 0 to
 * 127.
 */
package com.dralatec.traceback.attribution;

import com.tapjoy.Tapjoy;

import java.io.UnsupportedEncodingException;

public final class TapjoyProvider implements ClassLookup {
    // Opaque-predicate state for the branch obfuscation.
    private static int switchState = 0;
    private static int switchCounter = 1;
    private static int valueShift = 283;
    private static char[] charTable = {};
    private static boolean decodeChars = true;
    private static boolean decodeBytes = true;

    @Override
    public final String getClassName() throws UnsupportedEncodingException {
        int step = switchState + 41;
        switchCounter = step % 128;
        if (step % 2 == 0) {}
        // Only the byte string is passed. The checked UnsupportedEncodingException from getBytes
        // can propagate out of decode and this method, which is why both declare it.
        String className = decode(127, null, null,
                "")
                .intern();
        int nextStep = switchState + 33;
        switchCounter = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return className;
    }

    @Override
    public final Class getTargetClass() {
        int step = switchCounter + 105;
        switchState = step % 128;
        if (step % 2 != 0) {}
        int nextStep = switchState + 59;
        switchCounter = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    int quotient = 25 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
        return Tapjoy.class;
    }

    // Decodes reversed input by looking each value up in the char table.
    private static String decode(int offset, String chars, int[] codes, String bytes) throws UnsupportedEncodingException {
        int index = 0;
        // ISO-8859-1 maps each char from U+0000 to U+00FF to one byte, so the array is as long as
        // the string. Java bytes are signed, so chars above U+007F become negative values.
        byte[] byteInput = (byte[]) (bytes != null ? bytes.getBytes("ISO-8859-1") : bytes);
        char[] charInput = (char[]) (chars != null ? chars.toCharArray() : chars);
        char[] table = charTable;
        int shift = valueShift;
        String decoded;
        switch (decodeBytes ? 1 : 0) {
            case 1:
                {
                    int length = byteInput.length;
                    char[] output = new char[length];
                    int bytesStep = switchState + 65;
                    switchCounter = bytesStep % 128;
                    if (bytesStep % 2 == 0) {}
                    while (true) {
                        switch (index < length ? 33 : 42) {
                            case 42:
                                decoded = new String(output);
                                return decoded;
                            default:
                                // Read back to front, so output[0] comes from the last byte.
                                // Adding offset lifts signed bytes: a byte of -3 with offset 127
                                // reads table[124], and valueShift 283 is subtracted from that
                                // entry before the char cast keeps the low 16 bits.
                                output[index] = (char) (table[byteInput[length - 1 - index] + offset] - shift);
                                index++;
                                continue;
                        }
                    }
                }
            default:
                {
                    if (decodeChars) {
                        int length = charInput.length;
                        char[] output = new char[length];
                        int charIndex = 0;
                        while (true) {
                            switch (charIndex < length ? 1 : 0) {
                                case 0:
                                    decoded = new String(output);
                                    return decoded;
                                default:
                                    // The char path subtracts offset rather than adding it; a char
                                    // of 130 with offset 127 reads table[3].
                                    output[charIndex] = (char) (table[charInput[length - 1 - charIndex] - offset] - shift);
                                    charIndex++;
                                    continue;
                            }
                        }
                    }
                    int length = codes.length;
                    char[] output = new char[length];
                    while (index < length) {
                        int codesStep = switchState + 119;
                        switchCounter = codesStep % 128;
                        if (codesStep % 2 == 0) {
                            output[index] = (char) (table[codes[(length << 1) + index] - offset] << shift);
                            index += 89;
                            continue;
                        }
                        // This is the reversed lookup over int codes, used only when both flags
                        // are clear; index 0 reads the last code.
                        output[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
                        index++;
                    }
                    decoded = new String(output);
                    break;
                }
        }
        return decoded;
    }
}
