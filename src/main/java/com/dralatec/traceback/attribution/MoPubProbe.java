/*
 * Returns the MoPub class literal and a name built by decodeText. decodeText maps input units,
 * read from last to first, through the static alphabet table and subtracts shift. It accepts three
 * inputs: a raw string read as ISO-8859-1 bytes, a char string, or an int array. The static flags
 * pick which input is read: bytes if flagB is set, otherwise chars if flagA is set, otherwise
 * codes. Both public methods and decodeText step the shared counters opState and phase in 0..127.
 */
package com.dralatec.traceback.attribution;

import com.mopub.common.MoPub;

public final class MoPubProbe implements ClassLookup {
    private static int opState = 0;
    private static int phase = 1;
    private static int shift = 14;
    private static char[] alphabet = {};
    private static boolean flagA = true;
    private static boolean flagB = true;

    @Override
    public final String getClassName() {
        int next = opState + 33;
        phase = next % 128;
        if (next % 2 == 0) {}
        // With offset 127 and only raw given, the byte path adds 127 to each byte to form the
        // alphabet index. Byte values from -127 to 127 therefore reach indexes 0 to 254.
        String name = decodeText(127, null, null,
                "")
                .intern();
        int after = opState + 93;
        phase = after % 128;
        switch (after % 2 == 0 ? 48 : 6) {
            case 48:
                try {
                    ((MoPubProbe) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = opState + 17;
        phase = next % 128;
        if (next % 2 == 0) {}
        Class<MoPub> target = MoPub.class;
        int after = opState + 11;
        phase = after % 128;
        switch (after % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return target;
    }

    // Maps each input unit, read back to front, through the alphabet and subtracts the shift.
    private static String decodeText(int offset, String text, int[] codes, String raw) {
        try {
            int index = 0;
            int next = opState + 9;
            phase = next % 128;
            if (next % 2 == 0) {}
            Object bytesHolder;
            // ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the bytes line up
            // one to one with raw's chars. The checked encoding exception that getBytes can raise
            // is passed on by the outer catch.
            switch (raw != null ? 54 : 90) {
                case 54:
                    bytesHolder = raw.getBytes("ISO-8859-1");
                    break;
                default:
                    bytesHolder = raw;
                    break;
            }
            byte[] bytes = (byte[]) bytesHolder;
            Object charsHolder;
            switch (text != null ? 93 : 56) {
                case 56:
                    charsHolder = text;
                    break;
                default:
                    charsHolder = text.toCharArray();
                    break;
            }
            char[] chars = (char[]) charsHolder;
            char[] table = alphabet;
            int delta = shift;
            String result;
            // flagB is checked before flagA. With both flags true as initialised, only the raw
            // bytes are read and text and codes are ignored.
            if (flagB) {
                int step = phase + 7;
                opState = step % 128;
                int length;
                char[] out;
                if (step % 2 != 0) {
                    length = bytes.length;
                    out = new char[length];
                } else {
                    length = bytes.length;
                    out = new char[length];
                }
                for (; index < length; index++) {
                    // The bytes are read back to front. For example, with length 3, out[0] comes
                    // from bytes[2] and out[2] from bytes[0]. Each result is the table entry minus
                    // delta, cut to 16 bits.
                    out[index] = (char) (table[bytes[length - 1 - index] + offset] - delta);
                }
                result = new String(out);
            } else {
                decoded: switch (flagA ? 38 : 79) {
                    case 79:
                        {
                            int length = codes.length;
                            char[] out = new char[length];
                            for (; index < length; index++) {
                                // Unlike the byte path, this path and the char path subtract
                                // offset from each unit before indexing the table.
                                out[index] = (char) (table[codes[length - 1 - index] - offset] - delta);
                            }
                            result = new String(out);
                            break;
                        }
                    default:
                        {
                            int length = chars.length;
                            char[] out = new char[length];
                            int pos = 0;
                            while (true) {
                                switch (pos < length ? 1 : 0) {
                                    case 0:
                                        result = new String(out);
                                        break decoded;
                                    default:
                                        // pos drives the same back-to-front read over the chars of
                                        // text. break decoded leaves the outer switch once every
                                        // position is filled.
                                        out[pos] = (char) (table[chars[length - 1 - pos] - offset] - delta);
                                        pos++;
                                        continue;
                                }
                            }
                        }
                }
            }
            return result;
        } catch (Throwable thrown) {
            // rethrow always throws, so the throw keyword here only makes every path end. Checked
            // exceptions escape without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and T is inferred as RuntimeException at the call site. The
        // original throwable, checked or not, leaves unchanged.
        throw (T) thrown;
    }

    /**
     * No hashCode override exists here, so this returns Object's hashCode for the instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
