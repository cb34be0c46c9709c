/*
 * Returns the MobFoxReport class literal and a name that decode builds from an int array. decode
 * passes the chars to BitCipher.process in groups of four, using a cloned keyWords. getClassName,
 * getTargetClass and decode all read and write the static counters opState and phase. As a result,
 * the length getClassName requests and the buffers decode allocates follow from the order of
 * earlier calls.
 */
package com.dralatec.traceback.attribution;

import com.mobfox.sdk.logging.MobFoxReport;

public final class MobFoxReportProbe implements ClassLookup {
    private static int opState = 0;
    private static int phase = 1;
    private static int[] keyWords = {};

    @Override
    public final String getClassName() {
        int next = opState + 75;
        phase = next % 128;
        String name;
        // An even opState+75 requests length 19, and an odd one requests 35. opState 0 gives 75,
        // which is odd, so the length is 35.
        switch (next % 2 == 0 ? 73 : 97) {
            case 73:
                name = decode(new int[]{}, 19).intern();
                break;
            default:
                name = decode(new int[]{}, 35).intern();
                break;
        }
        // After decoding, opState becomes (phase + 109) % 128. This value sets the parity the next
        // call starts from.
        int after = phase + 109;
        opState = after % 128;
        if (after % 2 != 0) {}
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = phase + 35;
        opState = next % 128;
        Class<MobFoxReport> target;
        switch (next % 2 != 0 ? 18 : 61) {
            case 61:
                target = MobFoxReport.class;
                break;
            default:
                target = MobFoxReport.class;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int after = phase + 31;
        opState = after % 128;
        switch (after % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default:
                try {
                    ((MobFoxReportProbe) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return target;
    }

    // Unpacks int pairs into chars and decrypts them four at a time.
    private static String decode(int[] data, int length) {
        int next = opState + 89;
        phase = next % 128;
        char[] block;
        char[] out;
        int[] key;
        int index;
        // An odd sum takes the default case: a 4-char block and two output chars per input int.
        // getClassName leaves opState unchanged before calling here, so opState 0 gives 89, which
        // is odd, and selects this case.
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                block = new char[3];
                out = new char[data.length - 1];
                key = keyWords.clone();
                index = 0;
                break;
            default:
                block = new char[4];
                out = new char[data.length << 1];
                key = keyWords.clone();
                index = 0;
                break;
        }
        while (true) {
            switch (index < data.length ? 0 : 79) {
                case 0:
                    {
                        int step = phase + 3;
                        opState = step % 128;
                        if (step % 2 != 0) {}
                        // Packing matches the block layout: the high half then the low half of
                        // data[index], then the same for data[index + 1]. data must therefore have
                        // an even length.
                        block[0] = (char) (data[index] >> 16);
                        block[1] = (char) data[index];
                        block[2] = (char) (data[index + 1] >> 16);
                        block[3] = (char) data[index + 1];
                        // Each call gets its own key clone, so any change BitCipher.process makes
                        // to the key carries across blocks but never reaches keyWords.
                        BitCipher.process(block, key, false);
                        out[index << 1] = block[0];
                        out[(index << 1) + 1] = block[1];
                        out[(index << 1) + 2] = block[2];
                        out[(index << 1) + 3] = block[3];
                        index += 2;
                        int turn = opState + 39;
                        phase = turn % 128;
                        if (turn % 2 == 0) {}
                        continue;
                    }
                default:
                    // Only the first length chars become the result, so length must not exceed
                    // data.length * 2.
                    return new String(out, 0, length);
            }
        }
    }

    /**
     * Gives Object's hashCode for this instance, since the class defines no override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
