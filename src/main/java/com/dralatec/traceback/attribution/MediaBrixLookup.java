/*
 * Implements ClassLookup for the MediaBrix SDK, returning the MediaBrixService class literal and a
 * name that getClassName rebuilds through decode and interns. decode builds the name as a running
 * sum. The first char is charBase + charSeed, and each later char adds a byte or short table
 * entry, shifted by addend and XORed with xorKey, read from the table backwards. Here the length
 * seed equals the -1 sentinel, so decode first reads the length itself from the table. The static
 * counters are advanced on each call.
 */
package com.dralatec.traceback.attribution;

import com.mediabrix.android.service.MediaBrixService;

public final class MediaBrixLookup implements ClassLookup {
    private static short[] shortTable;
    // Counters that drive the opaque branch predicates.
    private static int magicNumberA = 0;
    private static int magicNumberB = 1;
    private static byte[] byteTable = {};
    private static int charBase = -288937200;
    private static int lengthOffset = 28;
    private static int tableOffset = -556089414;

    @Override
    public final String getClassName() {
        int zero = 0;
        int step = magicNumberA + 113;
        magicNumberB = step % 128;
        if (step % 2 == 0) {}
        // Seeds trace as length = -29 + 28 = -1, the sentinel, so decode reads the length from
        // slot tableOffset + index = -556089414 + 556089414 = 0. xorKey and addend are both 0, so
        // each stored delta is added unchanged.
        String name = decode(288937299, (byte) 0, -29, (short) 0, 556089414).intern();
        int nextStep = magicNumberA + 39;
        magicNumberB = nextStep % 128;
        switch (nextStep % 2 == 0 ? 23 : zero) {
            case 0:
                break;
            default:
                try {
                    ((MediaBrixLookup) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int step = magicNumberA + 71;
        magicNumberB = step % 128;
        Class<MediaBrixService> target;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                target = MediaBrixService.class;
                break;
            default:
                target = MediaBrixService.class;
                try {
                    ((MediaBrixLookup) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return target;
    }

    // Decodes the class name from the encoded tables.
    private static String decode(int charSeed, byte xorKey, int lengthSeed, short addend, int index) {
        StringBuilder builder = new StringBuilder();
        int length = lengthSeed + lengthOffset;
        int lengthFromTable;
        // Both parity branches set lengthFromTable to 1, so a computed length of -1 always means
        // the length is read from the table.
        if (length == -1) {
            int step = magicNumberA + 125;
            magicNumberB = step % 128;
            switch (step % 2 == 0 ? 79 : 39) {
                case 79:
                    lengthFromTable = 1;
                    break;
                default:
                    lengthFromTable = 1;
                    break;
            }
        } else {
            lengthFromTable = 0;
        }
        switch (lengthFromTable != 0 ? 1 : 0) {
            case 1:
                {
                    int step = magicNumberA + 25;
                    magicNumberB = step % 128;
                    if (step % 2 == 0) {
                        byte[] bytes = byteTable;
                        try {
                            int quotient = 10 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (bytes != null) {
                            length = (byte) (byteTable[tableOffset + index] + lengthOffset);
                            break;
                        }
                    } else if (byteTable != null) {
                        // The byte table is preferred whenever it is non-null. The stored value
                        // plus 28 is cast to byte, so a stored 100 becomes 128, wraps to -128, and
                        // then yields an empty string.
                        length = (byte) (byteTable[tableOffset + index] + lengthOffset);
                        break;
                    }
                    // The short table supplies the length only when byteTable is null.
                    length = (short) (shortTable[tableOffset + index] + lengthOffset);
                    break;
                }
            default:
                break;
        }
        switch (length > 0 ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    int step = magicNumberB + 37;
                    magicNumberA = step % 128;
                    if (step % 2 != 0) {}
                    int end = index + length - 2;
                    int start = tableOffset + end;
                    int shift;
                    switch (lengthFromTable != 0 ? 0 : 1) {
                        case 0:
                            shift = 1;
                            break;
                        default:
                            {
                                int shiftStep = magicNumberB + 67;
                                magicNumberA = shiftStep % 128;
                                // Both parity cases give a shift of 0 when the length came from
                                // the seeds.
                                switch (shiftStep % 2 != 0 ? 0 : 1) {
                                    case 1:
                                        shift = 0;
                                        break;
                                    default:
                                        shift = 0;
                                        break;
                                }
                                break;
                            }
                    }
                    // When the length came from the table, shift 1 skips that slot, so position =
                    // tableOffset + index + length - 1 is the last char's delta. With the seeds
                    // above this equals length - 1.
                    int position = start + shift;
                    // charBase + charSeed, truncated to char, is the first char, and it is
                    // appended before any table read.
                    char current = (char) (charBase + charSeed);
                    builder.append(current);
                    int count = 1;
                    while (true) {
                        switch (count < length ? 0 : 1) {
                            case 0:
                                {
                                    int loopStep = magicNumberB + 47;
                                    magicNumberA = loopStep % 128;
                                    if (loopStep % 2 != 0) {}
                                    int next;
                                    if (byteTable != null) {
                                        int byteStep = magicNumberA + 93;
                                        magicNumberB = byteStep % 128;
                                        if (byteStep % 2 == 0) {}
                                        byte[] bytes = byteTable;
                                        next = position - 1;
                                        // Each delta is (entry + addend) cast to byte and XORed
                                        // with xorKey, then added to the previous char, with the
                                        // char cast wrapping modulo 65536. Position steps down
                                        // after each char, so count reaches length after length -
                                        // 1 table reads.
                                        current = (char) (((byte) (bytes[position] + addend) ^ xorKey) + current);
                                    } else {
                                        short[] shorts = shortTable;
                                        next = position - 1;
                                        current = (char) (((short) (shorts[position] + addend) ^ xorKey) + current);
                                    }
                                    builder.append(current);
                                    count++;
                                    position = next;
                                    continue;
                                }
                            default:
                                // Returns from inside the loop once count reaches length. The
                                // outer return is reached only when length is not positive.
                                return builder.toString();
                        }
                    }
                }
        }
        return builder.toString();
    }

    /**
     * Returns the hashCode inherited from Object.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
