/*
 * Implements ClassLookup for the InMobi SDK. getTargetClass returns the InMobiSdk class literal,
 * and getClassName rebuilds a name by running decode on a fixed offset and a byte-string input,
 * then interns it. decode accepts a byte string, a char string or an int array. The static flags
 * pick one form, and each element, read from the end of the input backwards, indexes charTable
 * after the offset is applied; charShift is then subtracted to get the output char. The static
 * counters are advanced along the way.
 */
package com.dralatec.traceback.attribution;

import com.inmobi.sdk.InMobiSdk;

import java.io.UnsupportedEncodingException;

public final class InMobiLookup implements ClassLookup {
    // Counters that drive the opaque branch predicates.
    private static int magicNumberA = 0;
    private static int magicNumberB = 1;
    /**
     * Subtracted from every table entry that decode reads, before the result is cast to char.
     */
    private static int charShift = 294;
    private static char[] charTable = {};
    /**
     * When useByteInput is set, decode reads only the byte form. useCharInput chooses between the
     * char form and the int-array form only when useByteInput is false.
     */
    private static boolean useCharInput = true;
    private static boolean useByteInput = true;

    @Override
    public final String getClassName() throws UnsupportedEncodingException {
        int step = magicNumberA + 105;
        magicNumberB = step % 128;
        if (step % 2 == 0) {}
        // Only the byte-string argument is given, and the char and int-array inputs are null. This
        // works because the byte path never dereferences those two inputs, and the casts to array
        // types accept null.
        String name = decode(127, null, null,
                "")
                .intern();
        int nextStep = magicNumberB + 71;
        magicNumberA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int step = magicNumberB + 67;
        magicNumberA = step % 128;
        Class<InMobiSdk> target;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                target = InMobiSdk.class;
                break;
            default:
                target = InMobiSdk.class;
                try {
                    int quotient = 55 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return target;
    }

    // Decodes the class name from the encoded character table.
    private static String decode(int offset, String charInput, int[] codeInput, String byteInput) throws UnsupportedEncodingException {
        Object rawBytes;
        switch (byteInput != null ? 0 : 1) {
            case 0:
                // ISO-8859-1 maps each char 0..255 to one byte of the same value, so the string
                // becomes bytes one-for-one. The checked UnsupportedEncodingException from
                // getBytes is why getClassName declares it.
                rawBytes = byteInput.getBytes("ISO-8859-1");
                break;
            default:
                // A null byte input passes through as null without throwing here.
                rawBytes = byteInput;
                break;
        }
        byte[] bytes = (byte[]) rawBytes;
        Object rawChars;
        switch (charInput != null ? 92 : 86) {
            case 86:
                rawChars = charInput;
                break;
            default:
                rawChars = charInput.toCharArray();
                break;
        }
        char[] chars = (char[]) rawChars;
        char[] table = charTable;
        int shift = InMobiLookup.charShift;
        String decoded;
        switch (useByteInput ? 1 : 0) {
            case 1:
                {
                    // The output has the same length as the input, and out[pos] takes the element
                    // at length - 1 - pos, so the result is the input reversed and then mapped.
                    int length = bytes.length;
                    char[] out = new char[length];
                    int pos = 0;
                    while (true) {
                        switch (pos < length ? 1 : 0) {
                            case 1:
                                // Bytes are signed, so byte + 127 spans -1..254. For example, byte
                                // -127 reads table[0]. Subtracting 294 and casting to char wraps
                                // any entry below 294 around modulo 65536.
                                out[pos] = (char) (table[bytes[length - 1 - pos] + offset] - shift);
                                pos++;
                                continue;
                            default:
                                decoded = new String(out);
                                return decoded;
                        }
                    }
                }
            default:
                switch (useCharInput ? 1 : 0) {
                    case 1:
                        {
                            int step = magicNumberB + 79;
                            magicNumberA = step % 128;
                            int length;
                            int pos;
                            char[] out;
                            switch (step % 2 != 0 ? 15 : 53) {
                                case 15:
                                    length = chars.length;
                                    out = new char[length];
                                    pos = 1;
                                    break;
                                default:
                                    length = chars.length;
                                    out = new char[length];
                                    pos = 0;
                                    break;
                            }
                            while (true) {
                                switch (pos < length ? 0 : 1) {
                                    case 0:
                                        // In the char and int-array paths the offset is subtracted
                                        // before indexing the table, unlike the byte path, which
                                        // adds it.
                                        out[pos] = (char) (table[chars[length - 1 - pos] - offset] - shift);
                                        pos++;
                                        continue;
                                    default:
                                        decoded = new String(out);
                                        return decoded;
                                }
                            }
                        }
                    default:
                        {
                            int length = codeInput.length;
                            char[] out = new char[length];
                            int pos = 0;
                            while (true) {
                                switch (pos < length ? 0 : 1) {
                                    case 1:
                                        decoded = new String(out);
                                        return decoded;
                                    default:
                                        {
                                            // This path runs only when both flags are false, and
                                            // codeInput must then be non-null because its length
                                            // is read first.
                                            out[pos] = (char) (table[codeInput[length - 1 - pos] - offset] - shift);
                                            pos++;
                                            int loopStep = magicNumberB + 65;
                                            magicNumberA = loopStep % 128;
                                            if (loopStep % 2 != 0) {}
                                            continue;
                                        }
                                }
                            }
                        }
                }
        }
    }
}
