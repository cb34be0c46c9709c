/*
 * Hands one JSON payload to an AdEventDispatcher under an event name built by decodeString, with
 * SafeRunnable's safeRun as the entry point. The static counters stepA and stepB are shared by
 * every instance and rewritten on each call, so their values depend on the order of all earlier
 * calls; they only choose which switch branch runs.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class ReportTask extends SafeRunnable {
    private JSONObject data;
    private AdEventDispatcher dispatcher;
    /**
     * stepA and stepB are each set from the other, mod 128; decodeOffset is subtracted from every
     * character that decodeString builds.
     */
    private static int stepA = 0, stepB = 1, decodeOffset = 136;

    ReportTask(AdEventDispatcher dispatcher, JSONObject data) {
        super();
        this.dispatcher = dispatcher;
        this.data = data;
    }

    @Override
    public final void safeRun() {
        // With the starting values stepB = 1, step is 66, so stepA becomes 66.
        int step = stepB + 65;
        stepA = step % 128;
        switch (step % 2 == 0 ? 37 : 4) {
        }
        // The payload is dispatched before any later branch is checked, and the event name is
        // interned.
        this.dispatcher.dispatchEvent(decodeString(true, 1, 243, 9, "").intern(), this.data);
        int step2 = stepA + 33;
        stepB = step2 % 128;
        // An odd step2 returns here; an even one falls through to the block below.
        switch (step2 % 2 == 0 ? (char) 23 : 'Y') {
            case 23:
                break;
            default:
                return;
        }
        try {
            // Deliberately dereferences null, so this path always throws a NullPointerException.
            ((ReportTask) null).superHashCode();
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Shifts every character by {@code shift - decodeOffset}, rotates the result by
     * {@code rotation} positions and optionally reverses it.
     */
    private static String decodeString(boolean isReversed, int rotation, int shift, int length, String str) {
        char[] input;
        if (str != null) {
            int step = stepA + 45;
            stepB = step % 128;
            // Both arms turn str into its characters; only the counter parity picks the arm.
            switch (step % 2 == 0 ? (char) 11 : 22) {
                case 22:
                    input = str.toCharArray();
                    break;
                default:
                    input = str.toCharArray();
                    try {
                        int i = 50 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    break;
            }
        } else {
            input = null;
        }
        char[] buffer = input;
        char[] decoded = new char[length];
        int step2 = stepB + 85;
        stepA = step2 % 128;
        switch (step2 % 2 == 0 ? '+' : 'S') {
        }
        int index = 0;
        while (index < length) {
            // Each character is shifted by shift minus decodeOffset and wraps as a char; with
            // shift 243 that is +107.
            decoded[index] = (char) ((buffer[index] + shift) - decodeOffset);
            index++;
        }
        switch (rotation > 0 ? 1 : 0) {
            case 1:
                int step3 = stepB + 75;
                stepA = step3 % 128;
                if (step3 % 2 == 0) {
                }

                Object obj = new char[length];
                System.arraycopy(decoded, 0, obj, 0, length);
                // Rotates left by rotation, so "abcde" with rotation 2 becomes "cdeab"; rotation
                // must not exceed length.
                System.arraycopy(obj, 0, decoded, length - rotation, rotation);
                System.arraycopy(obj, rotation, decoded, 0, length - rotation);
                break;
            default:
                break;
        }
        // When isReversed is false the rotated array is returned as is; otherwise a mirrored copy
        // is built.
        switch (!isReversed ? 'S' : '<') {
            case 'S':
                buffer = decoded;
                break;
            default:
                buffer = new char[length];
                for (int pos = 0; pos < length; pos++) {
                    int step4 = stepA + 69;
                    stepB = step4 % 128;
                    switch (step4 % 2 == 0 ? 'L' : 27) {
                    }
                    buffer[pos] = decoded[length - pos - 1];
                }
                break;
        }
        return new String(buffer);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
