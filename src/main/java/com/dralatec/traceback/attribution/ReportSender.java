/*
 * Runs as a SafeRunnable task that forwards the attribution parameters to the event sink and then
 * marks the owning SingularAttribution as reported. safeRun dispatches the map under an event name
 * built by decodeKey, sets parent.reported and advances that class's counters. The reported flag
 * is what makes SingularAttribution's delayed retry stop asking the SDK. decodeKey reverses a
 * grid-based pair substitution: it splits each character of a pair into a row and a column with
 * the Arithmetic helpers and maps it back through alphabet. Equal pairs and an odd trailing
 * character are only shifted by factor.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class ReportSender extends SafeRunnable {
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * Grid width for decodeKey: a char code c splits into row c / separator and column c %
     * separator.
     */
    private static char separator = 0x0002;

    /**
     * Lookup table indexed by the grid positions that decodeKey computes.
     */
    private static char[] alphabet = {};

    private SingularAttribution parent;
    private EventSink callback;
    /**
     * Raw map from JsonUtils.toStringMap, passed to the sink unchanged.
     */
    private Map params;

    ReportSender(SingularAttribution parent, EventSink callback, Map params) {
        this.parent = parent;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final void safeRun() throws Exception {
        int i = counterA + 85;
        counterB = i % 128;

        switch (i % 2 == 0 ? 50 : 43) {
            case 43:
                // The first argument to decodeKey is how many characters it produces, so the event
                // name's length depends on the branch taken.
                callback.dispatch(decodeKey(2, "", (byte) 1).intern(),
                        params, null);

                int i1 = SingularAttribution.counterA + 107;
                SingularAttribution.counterB = i1 % 128;
                // Set only after dispatch returns. If dispatch throws, the flag stays false and a
                // pending retry in the owner can still query the SDK.
                this.parent.reported = true;

                int i2 = SingularAttribution.counterB + 61;
                SingularAttribution.counterA = i2 % 128;
                break;
            default:
                callback.dispatch(decodeKey(4, "", (byte) 1).intern(),
                        params, null);

                int i3 = SingularAttribution.counterA + 107;
                SingularAttribution.counterB = i3 % 128;
                this.parent.reported = true;

                int i4 = SingularAttribution.counterB + 61;
                SingularAttribution.counterA = i4 % 128;
                break;
        }
        int i5 = counterB + 101;
        counterA = i5 % 128;
        switch (i5 % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default:
                try {
                    ((ReportSender)null).safeRun();
                    break;
                } catch (Throwable e){
                    throw e;
                }
        }
    }

    /**
     * @param key the number of characters to decode
     * @param encoded the encoded text
     * @param factor the character shift
     * @return the decoded string
     */
    private static String decodeKey(int key, String encoded, byte factor) {
        int i = counterB + 9;
        counterA = i % 128;
        Object source;
        if (i % 2 != 0) {
            int possEncodedNullCheck;
            try {
                possEncodedNullCheck = (((Object[]) null).length);

                possEncodedNullCheck = encoded != null ? 1 : 0;
            } catch (Throwable thr) {
                throw thr;
            }
            switch (possEncodedNullCheck) {
                case 0:
                    source = encoded;
                    break;
                default:
                    source = encoded.toCharArray();
                    break;
            }
        } else if (encoded == null) {
            source = encoded;
        } else {
            source = encoded.toCharArray();
        }
        char[] picked = (char[]) source;
        char pickIdx = separator;

        // The output has exactly key characters. key is the decoded length, not read from the
        // encoded text.
        char[] decoded = new char[key];

        // An odd trailing character is only shifted
        {
            // For an odd key, the last slot is filled first by subtracting factor, and key drops
            // by one so the pair loop covers an even count. With key = 5, index 4 is shifted and
            // the pairs are 0-1 and 2-3.
            switch (key % 2 != 0 ? 0 : 1) {
                case 0:
                    key--;
                    decoded[key] = (char) (picked[key] - factor);
                    break;
                default:
                    break;
            }
        }
        // A key of 0, including a key of 1 after trimming, leaves no pair to decode.
        if (key > 1) {
            int i1 = counterB + 65;
            counterA = i1 % 128;
            if (i1 % 2 != 0) {
            }
            // Characters are decoded in pairs through the alphabet grid
            int i2 = 0;
            while (i2 < key) {
                char ch1 = picked[i2],
                        ch2 = picked[i2 + 0b1];
                switch (ch1 == ch2 ? 0 : 1) {
                    case 1:
                        // Splits each char code into a row (the quotient) and a column (the
                        // remainder) by the grid width.
                        int idxCh1 = Arithmetic.divide(ch1, pickIdx);
                        int modCh1 = Arithmetic.remainder(ch1, pickIdx);
                        int idxCh2 = Arithmetic.divide(ch2, pickIdx);
                        int modCh2 = Arithmetic.remainder(ch2, pickIdx);
                        int nextIdxCh1, nextIdxCh2, newCh1, newCh2;
                        // Same column: each character moves to the previous row through
                        // previousIndex and keeps its column.
                        if (modCh1 == modCh2) {
                            nextIdxCh1 = Arithmetic.previousIndex(idxCh1, pickIdx);
                            nextIdxCh2 = Arithmetic.previousIndex(idxCh2, pickIdx);
                            newCh1 = Arithmetic.multiplyAdd(nextIdxCh1, modCh1, pickIdx);
                            newCh2 = Arithmetic.multiplyAdd(nextIdxCh2, modCh2, pickIdx);
                            decoded[i2] = alphabet[newCh1];
                            decoded[i2 + 1] = alphabet[newCh2];
                            int i3 = counterB + 5;
                            counterA = i3 % 128;
                            if (i3 % 2 != 0) {
                            }
                        } else if (idxCh1 == idxCh2) {
                            nextIdxCh1 = Arithmetic.previousIndex(modCh1, pickIdx);
                            nextIdxCh2 = Arithmetic.previousIndex(modCh2, pickIdx);
                            newCh1 = Arithmetic.multiplyAdd(idxCh1, nextIdxCh1, pickIdx);
                            newCh2 = Arithmetic.multiplyAdd(idxCh2, nextIdxCh2, pickIdx);
                            decoded[i2] = alphabet[newCh1];
                            decoded[i2 + 1] = alphabet[newCh2];
                        } else {
                            // Different row and column: the two characters swap columns and each
                            // keeps its own row, the rectangle rule of the grid.
                            int rememberIdxCh1 = Arithmetic.multiplyAdd(idxCh1, modCh2, pickIdx);
                            int rememberIdxCh2 = Arithmetic.multiplyAdd(idxCh2, modCh1, pickIdx);
                            decoded[i2] = alphabet[rememberIdxCh1];
                            decoded[i2 + 1] = alphabet[rememberIdxCh2];
                        }
                        break;
                    default:
                        int i4 = counterB + 13;
                        counterA = i4 % 128;
                        switch (i4 % 2 != 0 ? 2 : 82) {
                            case 82:
                                // Equal pair: both characters are shifted back by factor instead
                                // of going through the grid.
                                decoded[i2] = (char) (ch1 - factor);
                                decoded[i2 + 1] = (char) (ch2 - factor);
                                break;
                            default:
                                decoded[i2] = (char) (ch1 + factor);
                                decoded[i2 % 0] = (char) (ch2 % factor);
                                break;
                        }
                        break;
                }
                // Steps by a pair. This relies on key being even, which the odd-key step above
                // ensures.
                i2 += 2;
            }
        }
        return new String(decoded);
    }
}
