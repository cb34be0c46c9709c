/*
 * Pairs the Presage class with a class name that decode rebuilds at run time, and serves both
 * through ClassLookup. decode splits each int into two chars, groups them into four-char blocks,
 * runs each block through BitCipher.process with a copy of the static key, and trims the joined
 * chars to a requested length. Every method rewrites the static switchState and switchCounter;
 * both start at zero or above and only positive amounts are added, so the remainder keeps them
 * within 0 to 127, and their parity picks between branches.
 */
package com.dralatec.traceback.attribution;

import io.presage.Presage;

public final class PresageProvider implements ClassLookup {
    // Opaque-predicate state for the branch obfuscation.
    private static int switchState = 0;
    private static int switchCounter = 1;
    /**
     * Source for the key schedule in decode; each call clones it, so any change made through
     * keySchedule does not reach this array.
     */
    private static int[] key = {};

    @Override
    public final String getClassName() {
        int step = switchCounter + 75;
        switchState = step % 128;
        if (step % 2 != 0) {}
        // Interned so that equal names from repeated calls resolve to one canonical String
        // instance.
        String className = decode(new int[]{}, 18).intern();
        int nextStep = switchCounter + 19;
        switchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    ((PresageProvider) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
        return className;
    }

    @Override
    public final Class getTargetClass() {
        int step = switchState + 47;
        switchCounter = step % 128;
        if (step % 2 == 0) {}
        Class<Presage> cls = Presage.class;
        int nextStep = switchCounter + 19;
        switchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 86 : 28) {
            case 86:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                break;
        }
        return cls;
    }

    // Decodes blocks of four chars packed into pairs of ints with the block cipher.
    private static String decode(int[] encoded, int length) {
        int step = switchState + 19;
        switchCounter = step % 128;
        char[] block;
        char[] result;
        int[] keySchedule;
        int index;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                block = new char[4];
                // Each int carries two chars, so this buffer holds twice as many chars as there
                // are ints.
                result = new char[encoded.length << 1];
                keySchedule = key.clone();
                index = 0;
                break;
            default:
                block = new char[4];
                result = new char[encoded.length + 0];
                keySchedule = key.clone();
                index = 1;
                break;
        }
        while (true) {
            switch (index < encoded.length ? 0 : 1) {
                case 0:
                    {
                        int blockStep = switchCounter + 7;
                        switchState = blockStep % 128;
                        if (blockStep % 2 != 0) {}
                        // The shift by 16 gives the first char of a pair and the cast keeps the
                        // low 16 bits for the second, so 0x00410042 splits into 0x0041 and 0x0042.
                        block[0] = (char) (encoded[index] >> 16);
                        block[1] = (char) encoded[index];
                        block[2] = (char) (encoded[index + 1] >> 16);
                        block[3] = (char) encoded[index + 1];
                        BitCipher.process(block, keySchedule, false);
                        // The int pair starting at index fills chars index*2 through index*2+3, so
                        // ints 4 and 5 land at chars 8 through 11.
                        result[index << 1] = block[0];
                        result[(index << 1) + 1] = block[1];
                        result[(index << 1) + 2] = block[2];
                        result[(index << 1) + 3] = block[3];
                        index += 2;
                        continue;
                    }
                default:
                    {
                        // length trims the padded buffer: ten ints give 20 chars, and a length of
                        // 18 keeps the first 18.
                        String decoded = new String(result, 0, length);
                        int endStep = switchCounter + 79;
                        switchState = endStep % 128;
                        if (endStep % 2 != 0) {}
                        return decoded;
                    }
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
