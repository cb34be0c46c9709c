/*
 * Returns the MMSDK class literal together with a name that decode builds from an int array.
 * decode unpacks each pair of ints into four chars and passes them to BitCipher.process, using a
 * fresh clone of keyWords for each call. getClassName, getTargetClass and decode share the static
 * counters opState and phase. The parity of those counters picks the length that getClassName
 * requests.
 */
package com.dralatec.traceback.attribution;

import com.millennialmedia.MMSDK;

public final class MillennialMediaProbe implements ClassLookup {
    private static int opState = 0;
    private static int phase = 1;
    private static int[] keyWords = {};

    @Override
    public final String getClassName() {
        int next = opState + 19;
        phase = next % 128;
        String name;
        // An odd opState+19 gives case 50 and length 25, and an even one gives length 83. With
        // opState 0 the sum is 19, so the length is 25.
        switch (next % 2 == 0 ? 20 : 50) {
            case 50:
                name = decode(new int[]{}, 25).intern();
                break;
            default:
                name = decode(new int[]{}, 83).intern();
                break;
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = phase + 89;
        opState = next % 128;
        Class<MMSDK> target;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                target = MMSDK.class;
                break;
            default:
                target = MMSDK.class;
                try {
                    int trap = 78 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return target;
    }

    // Unpacks int pairs into chars and decrypts them four at a time.
    private static String decode(int[] data, int length) {
        int next = opState + 67;
        phase = next % 128;
        if (next % 2 == 0) {}
        char[] block = new char[4];
        char[] out = new char[data.length << 1];
        // Because the key is a clone, anything BitCipher.process does to it stays inside this call
        // and carries over from one block to the next.
        int[] key = keyWords.clone();
        int index = 0;
        while (true) {
            switch (index < data.length ? 61 : 52) {
                case 61:
                    {
                        // Each int holds two chars, high 16 bits first. Both data[index] and
                        // data[index + 1] are read, so data needs an even length.
                        block[0] = (char) (data[index] >> 16);
                        block[1] = (char) data[index];
                        block[2] = (char) (data[index + 1] >> 16);
                        block[3] = (char) data[index + 1];
                        BitCipher.process(block, key, false);
                        out[index << 1] = block[0];
                        out[(index << 1) + 1] = block[1];
                        out[(index << 1) + 2] = block[2];
                        out[(index << 1) + 3] = block[3];
                        index += 2;
                        int step = opState + 115;
                        phase = step % 128;
                        if (step % 2 == 0) {}
                        continue;
                    }
                default:
                    // The output holds two chars per int, so length must not exceed data.length *
                    // 2, or the String constructor throws.
                    return new String(out, 0, length);
            }
        }
    }
}
