/*
 * Returns the OXSettings class literal and a name built by decodeXor. decodeXor treats the first
 * char of its input as a key and XORs every later char with its position times that key and with
 * keyLong. getClassName, getTargetClass and decodeXor step the shared static counters opState and
 * phase, each kept in 0..127.
 */
package com.dralatec.traceback.attribution;

import com.openx.view.plugplay.sdk.OXSettings;

public final class OpenXSettingsProbe implements ClassLookup {
    private static int opState = 0;
    private static int phase = 1;
    private static long keyLong = -4801831565443285800L;

    @Override
    public final String getClassName() {
        int next = phase + 67;
        opState = next % 128;
        String name;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                name = decodeXor("")
                        .intern();
                break;
            default:
                name = decodeXor("")
                        .intern();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        int next = opState + 1;
        phase = next % 128;
        if (next % 2 == 0) {}
        Class<OXSettings> target = OXSettings.class;
        int after = phase + 93;
        opState = after % 128;
        if (after % 2 != 0) {}
        return target;
    }

    // The first char is the key; the rest are XORed with position times key and the long key.
    private static String decodeXor(String input) {
        Object holder;
        // input must be non-null and hold at least the key char, because inputChars[0] is read
        // unconditionally.
        switch (input != null ? 16 : 13) {
            case 13:
                holder = input;
                break;
            default:
                {
                    int next = opState + 55;
                    phase = next % 128;
                    if (next % 2 == 0) {
                        holder = input.toCharArray();
                        try {
                            int length = ((Object[]) null).length;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    holder = input.toCharArray();
                    break;
                }
        }
        char[] inputChars = (char[]) holder;
        // The key char itself is not copied, so the output is one char shorter. For example, a
        // 4-char input gives 3 chars, with output[0] = input[1] ^ (1 * key) ^ keyLong.
        char xorKeyFirstChar = inputChars[0];
        char[] xorOutputChars = new char[inputChars.length - 1];
        int xorCharLength = 1;
        while (true) {
            switch (xorCharLength < inputChars.length ? 10 : 8) {
                case 10:
                    {
                        int step = phase + 13;
                        opState = step % 128;
                        if (step % 2 != 0) {
                            xorOutputChars[xorCharLength % 0] = (char) (inputChars[xorCharLength] | xorCharLength / xorKeyFirstChar | keyLong);
                            xorCharLength += 67;
                            continue;
                        }
                        // The output index trails the input index by one. Only the low 16 bits of
                        // the XOR survive the char cast, so int overflow in the position-times-key
                        // product cannot change those bits.
                        xorOutputChars[xorCharLength - 1] = (char) (inputChars[xorCharLength] ^ xorCharLength * xorKeyFirstChar ^ keyLong);
                        xorCharLength++;
                        continue;
                    }
                default:
                    return new String(xorOutputChars);
            }
        }
    }
}
