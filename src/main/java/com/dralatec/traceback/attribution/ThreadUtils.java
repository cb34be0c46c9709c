/*
 * Routes work either to the main thread, through a Handler bound to the main looper at class load,
 * or to a single background HandlerThread created on first use. runOnMainThread runs work inline
 * when already on the main thread, while every post method queues it. The background thread's name
 * comes from a private pairwise decoder whose key table and key char are set by the static
 * initializer.
 */
package com.dralatec.traceback.attribution;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

/**
 * Helpers for running work on the main thread or on a background handler thread.
 */
public final class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler getMainHandler() { return mainHandler; }

    private static Handler backgroundHandler = null;

    /**
     * Posts the {@code runnable} to the main thread when not
     * already on the main thread, otherwise runs it immediately.
     */
    public static void runOnMainThread(Runnable runnable) {
        // A thread without a looper gets null from myLooper, which never matches the main looper,
        // so the work is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            // Runs on the caller's stack, ahead of anything already queued on the main handler.
            runnable.run();
        }
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postToMainDelayed(SafeRunnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postToBackground(Runnable runnable) {
        getBackgroundHandler()
                .post(runnable);
    }

    public static void postToBackgroundDelayed(Runnable runnable, long delayMillis) {
        getBackgroundHandler()
                .postDelayed(runnable, delayMillis);
    }

    /**
     * Synchronized so concurrent first calls create only one HandlerThread; later calls return the
     * cached handler.
     */
    private static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler != null) return backgroundHandler;

        HandlerThread ht = new HandlerThread(decodeString(10, "", (byte) 20).intern());
        // The thread must be started first; getLooper then waits until its looper is ready.
        ht.start();
        backgroundHandler = new Handler(ht.getLooper());
        return backgroundHandler;
    }

    //region Decryption
    private static char[] keyChars;
    private static char keyChar;
    static {
        // Runs at class initialization, before any static method here can call decodeString.
        initTables();
    }

    // Decodes a string pairwise using the key grid
    private static String decodeString(int length, String encoded, byte offset) {
        // Works on pairs of chars: with an odd length the last char is only shifted down by offset
        // and the loop covers the rest, so length 5 sets index 4 first, then pairs 0-1 and 2-3.
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] table = keyChars;
        char key = keyChar;
        char[] out = new char[length];
        if (length % 2 != 0) {
            length--;
            out[length] = (char) (chars[length] - offset);
        }

        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = chars[i];
                char second = chars[i + 1];
                // A pair of equal chars is shifted by offset without using the grid.
                if (first == second) {
                    out[i] = (char) (first - offset);
                    out[i + 1] = (char) (second - offset);
                    continue;
                }

                int firstRow = CipherGrid.rowOf(first, key);
                int firstColumn = CipherGrid.columnOf(first, key);
                int secondRow = CipherGrid.rowOf(second, key);
                int secondColumn = CipherGrid.columnOf(second, key);
                // Same column shifts both rows, same row shifts both columns, and otherwise each
                // char takes the other's column.
                if (firstColumn == secondColumn) {
                    int shiftedFirstRow = CipherGrid.shift(firstRow, key);
                    int shiftedSecondRow = CipherGrid.shift(secondRow, key);
                    out[i] = table[CipherGrid.indexOf(shiftedFirstRow, firstColumn, key)];
                    out[i + 1] = table[CipherGrid.indexOf(shiftedSecondRow, secondColumn, key)];
                } else if (firstRow == secondRow) {
                    int shiftedFirstColumn = CipherGrid.shift(firstColumn, key);
                    int shiftedSecondColumn = CipherGrid.shift(secondColumn, key);
                    out[i] = table[CipherGrid.indexOf(firstRow, shiftedFirstColumn, key)];
                    out[i + 1] = table[CipherGrid.indexOf(secondRow, shiftedSecondColumn, key)];
                } else {
                    out[i] = table[CipherGrid.indexOf(firstRow, secondColumn, key)];
                    out[i + 1] = table[CipherGrid.indexOf(secondRow, firstColumn, key)];
                }
            }
        }

        return new String(out);
    }

    /**
     * Package-visible, so calling it again resets both values the decoder reads.
     */
    static void initTables() {
        keyChar = 3;
        keyChars = new char[] {};
    }
    //endregion
}
