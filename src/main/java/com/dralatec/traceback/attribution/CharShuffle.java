package com.dralatec.traceback.attribution;

public final class CharShuffle {

    // Characters whose mask bit is set fill the first four slots while room is left; the rest follow from slot four.
    public static char[] unscramble(long mask, char[] data) {
        char[] out = new char[data.length];
        int leadingIdx = 0;
        int trailingIdx = 4;
        for (int i = 0; i < data.length; i++) {
            boolean flagged = ((mask >>> i & 1L) == 1L);
            if ((flagged && leadingIdx < 4) || trailingIdx >= out.length) {
                out[leadingIdx] = data[i];
                leadingIdx++;
            } else {
                out[trailingIdx] = data[i];
                trailingIdx++;
            }
        }
        return out;
    }
}
