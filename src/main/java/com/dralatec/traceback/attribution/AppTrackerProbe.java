/*
 * Pairs the AppTracker class literal with a class name that decode builds at call time from the
 * static keyChars table. getClassName, getTargetClass and decode all read and write the shared
 * static counters opState and phase, each kept in 0..127 by % 128. The parity of each new counter
 * value selects a branch in getClassName and decode, so the branch a call takes depends on every
 * earlier call in the process.
 */
package com.dralatec.traceback.attribution;

import com.apptracker.android.track.AppTracker;

public final class AppTrackerProbe implements ClassLookup {
    private static int opState = 0;
    private static int phase = 1;
    private static char[] keyChars = {};
    private static long keyLong = 2273890780883481994L;

    @Override
    public final String getClassName() {
        int next = opState + 65;
        phase = next % 128;
        String name;
        // An odd sum picks case 0 and length 39, and an even sum picks length 33. For example,
        // opState 0 gives 65, which is odd, so the length is 39. intern makes equal names share
        // one String instance.
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                name = decode(0, '\uc665', 39).intern();
                break;
            default:
                name = decode(0, '\uc665', 33).intern();
                break;
        }
        return name;
    }

    @Override
    public final Class getTargetClass() {
        // The class literal is returned as is; the two counter steps only change the parity that
        // later calls see.
        int next = opState + 19;
        phase = next % 128;
        if (next % 2 == 0) {}
        Class<AppTracker> target = AppTracker.class;
        int after = phase + 79;
        opState = after % 128;
        if (after % 2 != 0) {}
        return target;
    }

    // XORs each stored char with its position times the key and with the given char.
    private static String decode(int offset, char key, int length) {
        int next = phase + 83;
        opState = next % 128;
        char[] out;
        if (next % 2 != 0) {
            out = new char[length];
        } else {
            out = new char[length];
        }
        int index = 0;
        while (true) {
            switch (index < length ? 86 : 77) {
                case 86:
                    {
                        int step = opState + 121;
                        phase = step % 128;
                        switch (step % 2 == 0 ? 1 : 0) {
                            case 1:
                                out[index] = (char) ((keyChars[offset + index] | index / keyLong) % key);
                                index += 95;
                                continue;
                            default:
                                // Each char is keyChars[offset + index] XOR (index * keyLong) XOR
                                // key, and the cast keeps the low 16 bits. keyChars must hold at
                                // least offset + length entries.
                                out[index] = (char) (keyChars[offset + index] ^ index * keyLong ^ key);
                                index++;
                                continue;
                        }
                    }
                default:
                    return new String(out);
            }
        }
    }
}
