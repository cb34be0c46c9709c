/*
 * Implements ClassLookup for the IronSource SDK. getTargetClass returns the IronSource class
 * literal, and getClassName rebuilds a name with decode and interns it. decode accepts the same
 * three input forms as the InMobi lookup: a byte string, a char string or an int array. It maps
 * each reversed element through the static charTable, the offset and charShift. The offset that
 * getClassName passes depends on the parity of a static counter. decode wraps all its work in a
 * catch that rethrows through sneakyThrow, so the checked encoding exception needs no throws
 * clause.
 */
package com.dralatec.traceback.attribution;

import com.ironsource.mediationsdk.IronSource;

public final class IronSourceLookup implements ClassLookup {
    // Counters that drive the opaque branch predicates.
    private static int magicNumberA = 0;
    private static int magicNumberB = 1;
    private static int charShift = 16;
    private static char[] charTable = {};
    private static boolean useCharInput = true;
    private static boolean useByteInput = true;

    @Override
    public final String getClassName() {
        int step = magicNumberA + 105;
        magicNumberB = step % 128;
        String name;
        // The offset depends on counter parity. On a first call magicNumberA is 0, so step is 105,
        // which is odd, and case 31 passes 127. An even step passes 73 instead.
        switch (step % 2 == 0 ? 59 : 31) {
            case 31:
                name = decode(127, null, null,
                        "")
                        .intern();
                break;
            default:
                name = decode(73, null, null,
                        "")
                        .intern();
                break;
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int step = magicNumberB + 99;
        magicNumberA = step % 128;
        if (step % 2 != 0) {}
        int nextStep = magicNumberA + 63;
        magicNumberB = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return IronSource.class;
    }

    // Decodes the class name from the encoded character table.
    private static String decode(int offset, String charInput, int[] codeInput, String byteInput) {
        try {
            int pos = 0;
            // On that first call magicNumberB is 105, so step is 164, which is even. The byte
            // input is then converted by the plain null check in the else branches below.
            int step = magicNumberB + 59;
            magicNumberA = step % 128;
            Object rawBytes;
            if (step % 2 != 0) {
                int flag;
                try {
                    int quotient = 76 / 0;
                    flag = byteInput != null ? 4 : 0;
                } catch (Throwable e) {
                    throw e;
                }
                switch (flag) {
                    case 0:
                        rawBytes = byteInput;
                        break;
                    default:
                        rawBytes = byteInput.getBytes("ISO-8859-1");
                        break;
                }
            } else if (byteInput == null) {
                // A null byteInput stays null, and the cast to byte[] below accepts it.
                rawBytes = byteInput;
            } else {
                // ISO-8859-1 turns each char 0..255 into one byte of the same value.
                rawBytes = byteInput.getBytes("ISO-8859-1");
            }
            byte[] bytes = (byte[]) rawBytes;
            Object rawChars;
            if (charInput != null) {
                int charStep = magicNumberB + 73;
                magicNumberA = charStep % 128;
                if (charStep % 2 != 0) {}
                rawChars = charInput.toCharArray();
            } else {
                rawChars = charInput;
            }
            char[] chars = (char[]) rawChars;
            char[] table = charTable;
            int shift = IronSourceLookup.charShift;
            String decoded;
            // useByteInput is initialized to true, which sends decoding down the byte path.
            // useCharInput matters only when useByteInput is false.
            if (useByteInput) {
                int byteStep = magicNumberB + 3;
                magicNumberA = byteStep % 128;
                if (byteStep % 2 != 0) {}
                int length = bytes.length;
                char[] out = new char[length];
                for (; pos < length; pos++) {
                    // The signed byte plus the offset indexes the table. With offset 127, byte
                    // -127 reads table[0]. With offset 73, every byte must be at least -73 to keep
                    // the index non-negative.
                    out[pos] = (char) (table[bytes[length - 1 - pos] + offset] - shift);
                }
                decoded = new String(out);
                // On the first-call trace, endStep is 105 + 123 = 228, which is even, so case 73
                // leaves the switch normally.
                int endStep = magicNumberB + 123;
                magicNumberA = endStep % 128;
                switch (endStep % 2 != 0 ? 27 : 73) {
                    case 73:
                        break;
                    default:
                        try {
                            int size = ((Object[]) null).length;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
            } else {
                // The label lets the inner loops jump straight to the shared return with break
                // decoding, instead of leaving through the enclosing else.
                decoding: switch (useCharInput ? 1 : 0) {
                    case 1:
                        {
                            int charStep = magicNumberB + 31;
                            magicNumberA = charStep % 128;
                            int length;
                            char[] out;
                            switch (charStep % 2 != 0 ? 0 : 1) {
                                case 1:
                                    length = chars.length;
                                    out = new char[length];
                                    break;
                                default:
                                    length = chars.length;
                                    out = new char[length];
                                    pos = 1;
                                    break;
                            }
                            while (true) {
                                switch (pos < length ? 47 : 85) {
                                    case 85:
                                        decoded = new String(out);
                                        break decoding;
                                    default:
                                        {
                                            int loopStep = magicNumberB + 115;
                                            magicNumberA = loopStep % 128;
                                            switch (loopStep % 2 != 0 ? 90 : 75) {
                                                case 75:
                                                    // Each char is table[element - offset] - shift, read
                                                    // from the end of the input toward the front.
                                                    out[pos] = (char) (table[chars[length - 1 - pos] - offset] - shift);
                                                    pos++;
                                                    continue;
                                                default:
                                                    out[pos] = (char) (table[chars[length >> 1 >> pos] + offset] >>> shift);
                                                    pos += 15;
                                                    continue;
                                            }
                                        }
                                }
                            }
                        }
                    default:
                        {
                            // With both flags false the int-array form is used, so codeInput must
                            // be non-null.
                            int length = codeInput.length;
                            char[] out = new char[length];
                            while (true) {
                                switch (pos < length ? 81 : 49) {
                                    case 81:
                                        out[pos] = (char) (table[codeInput[length - 1 - pos] - offset] - shift);
                                        pos++;
                                        continue;
                                    default:
                                        decoded = new String(out);
                                        break decoding;
                                }
                            }
                        }
                }
            }
            return decoded;
        } catch (Throwable thrown) {
            // Any Throwable, including the checked UnsupportedEncodingException from getBytes, is
            // rethrown unchanged. The throw keyword only satisfies the compiler, because
            // sneakyThrow itself throws and never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is unchecked and erased, so the same object is thrown as
        // it is, while the call site sees only an unchecked type.
        throw (T) thrown;
    }
}
