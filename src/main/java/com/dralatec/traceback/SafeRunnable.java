/*
 * Base for tasks that must never let an exception escape. run is final and calls safeRun; any
 * throwable, including errors, goes to onThrowableCaught. By default, that handler reports a
 * warning through ErrorReporter that names the class, and writes two debug error logs. decrypt
 * rebuilds each tag and message from its stored form on every call.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.attribution.ErrorReporter;

public abstract class SafeRunnable implements Runnable {

    /**
     * Subtracted from every char after offset is added, so the net change per char is offset minus
     * 178.
     */
    private static int charShift = 178;

    public abstract void safeRun() throws Exception;

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable error) {
            // A failure in the handler is swallowed too, so run never throws and cannot stop the
            // Handler or thread that runs the task.
            try {
                onThrowableCaught(error);
            } catch (Throwable ignored) {
            }
        }
    }

    public void onThrowableCaught(Throwable error) {
        ErrorReporter.logWarning(decrypt(false, 16, 265, 21, "")
                        .intern(), decrypt(true, 15, 269, 15, "")
                .intern() + getClass().getName(), decrypt(true, 3, 268, 6, "")
                .intern() + getClass().getName() + decrypt(false, 1, 219, 1, "")
                .intern(), error);

        LogUtils.LogError(decrypt(false, 16, 265, 21, "")
                .intern(), decrypt(true, 15, 269, 15, "")
                .intern() + getClass().getName());

        LogUtils.LogError(decrypt(false, 16, 265, 21, "")
                .intern(), decrypt(true, 4, 274, 8, "")
                .intern(), error);
    }

    /**
     * Adds offset and subtracts charShift from each of the first length chars, rotates the result
     * left by rotation places, then reverses it if asked. For example, chars a b c d with rotation
     * 1 become b c d a, and reversed they become a d c b.
     */
    private static String decrypt(boolean reverse, int rotation, int offset, int length, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;

        // Only the first length chars of encoded are read, so it must hold at least that many.
        char[] shifted = new char[length];
        for (int index = 0; index < length; index++) {
            shifted[index] = (char) (source[index] + offset);
            shifted[index] -= charShift;
        }

        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }

        char[] result;
        if (reverse) {
            result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = shifted[length - index - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }
}
