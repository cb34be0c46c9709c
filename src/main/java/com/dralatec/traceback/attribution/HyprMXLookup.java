/*
 * Implements ClassLookup for the HyprMX SDK by pairing a name rebuilt at run time with the
 * HyprMXProperties class literal. getClassName passes fixed seeds to decode, which works out a
 * length and then builds the name one char at a time by walking the static byte or short table
 * backwards. The result is interned. getTargetClass returns the class literal directly. Both
 * public methods and decode read and write the two static counters as they run.
 */
package com.dralatec.traceback.attribution;

import com.hyprmx.android.sdk.utility.HyprMXProperties;

public final class HyprMXLookup implements ClassLookup {
    private static short[] shortTable;
    // Counters that drive the opaque branch predicates.
    private static int magicNumberA = 0;
    private static int magicNumberB = 1;
    private static byte[] byteTable = {};
    private static int charBase = -1998268444;
    private static int lengthOffset = 108;
    private static int tableOffset = 1102427477;

    @Override
    public final String getClassName() {
        int step = magicNumberB + 53;
        // Each counter write is a non-negative sum taken modulo 128, so both counters stay within
        // 0..127.
        magicNumberA = step % 128;
        if (step % 2 != 0) {}
        // Seeds trace as length = -61 + 108 = 47, which is not the -1 sentinel, so decode takes
        // the length from the seed and emits 47 chars. Index -1102427477 cancels tableOffset, so
        // the walk starts at table slot 47 - 2 = 45. Interning makes equal names share one String
        // instance.
        String name = decode(1998268543, (byte) 2, -61, (short) 59, -1102427477).intern();
        int nextStep = magicNumberB + 111;
        magicNumberA = nextStep % 128;
        switch (nextStep % 2 != 0 ? 19 : 92) {
            case 19:
                try {
                    int length = ((Object[]) null).length;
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
        int step = magicNumberB + 75;
        magicNumberA = step % 128;
        if (step % 2 != 0) {}
        // Returned as a class literal rather than looked up by the decoded name, so the HyprMX SDK
        // classes must be present when this line runs.
        Class<HyprMXProperties> target = HyprMXProperties.class;
        int nextStep = magicNumberA + 59;
        magicNumberB = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return target;
    }

    // Decodes the class name from the encoded tables.
    private static String decode(int charSeed, byte xorKey, int lengthSeed, short addend, int index) {
        int noShift = 0;
        StringBuilder builder = new StringBuilder();
        // The length normally comes from lengthSeed + lengthOffset. Only the sentinel -1 switches
        // to reading it from the table, and then counter parity sets lengthFromTable to 0 or 1.
        int length = lengthSeed + lengthOffset;
        int lengthFromTable;
        if (length == -1) {
            int step = magicNumberA + 11;
            magicNumberB = step % 128;
            if (step % 2 == 0) {
                lengthFromTable = 0;
            } else {
                lengthFromTable = 1;
            }
        } else {
            lengthFromTable = 0;
        }
        switch (lengthFromTable != 0 ? 15 : 88) {
            case 15:
                {
                    int step = magicNumberB + 121;
                    magicNumberA = step % 128;
                    if (step % 2 != 0) {}
                    switch (byteTable != null ? 68 : 91) {
                        case 68:
                            {
                                int innerStep = magicNumberB + 97;
                                magicNumberA = innerStep % 128;
                                if (innerStep % 2 != 0) {}
                                // The byte table takes priority whenever it is non-null. The
                                // stored value plus lengthOffset is cast to byte, so a stored 100
                                // gives 208, which wraps to -48 and then yields an empty string.
                                length = (byte) (byteTable[tableOffset + index] + lengthOffset);
                                break;
                            }
                        default:
                            length = (short) (shortTable[tableOffset + index] + lengthOffset);
                            break;
                    }
                    break;
                }
            default:
                break;
        }
        // A length of zero or less skips the loop, and decode returns an empty string.
        switch (length > 0 ? 10 : 72) {
            case 10:
                {
                    // index + tableOffset is the name's base slot, and length - 2 reaches the slot
                    // for the final char. One more is added when the length was read from the
                    // table, because the base slot then holds the length and the deltas start
                    // after it.
                    int position = index + length - 2 + tableOffset + (lengthFromTable != 0 ? 1 : noShift);
                    // The first char is not read from a table. It is charBase + charSeed truncated
                    // to 16 bits, and every later char is the previous one plus a table delta.
                    char current = (char) (charBase + charSeed);
                    builder.append(current);
                    int count = 1;
                    while (count < length) {
                        int next;
                        if (byteTable != null) {
                            byte[] bytes = byteTable;
                            next = position - 1;
                            // Each step adds (entry + addend), cast to byte and then XORed with
                            // xorKey, to the running char. The cast happens before the XOR, and
                            // the compound assignment wraps the char modulo 65536.
                            current += (byte) (bytes[position] + addend) ^ xorKey;
                        } else {
                            short[] shorts = shortTable;
                            next = position - 1;
                            current += (short) (shorts[position] + addend) ^ xorKey;
                            int step = magicNumberB + 43;
                            magicNumberA = step % 128;
                            if (step % 2 != 0) {}
                        }
                        builder.append(current);
                        count++;
                        // Position moves from the highest slot downward, so the table holds the
                        // name's deltas in reverse order.
                        position = next;
                    }
                    break;
                }
            default:
                break;
        }
        return builder.toString();
    }
}
