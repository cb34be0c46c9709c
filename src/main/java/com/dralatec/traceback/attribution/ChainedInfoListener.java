/*
 * Forwards each MediaPlayer info callback to two listeners and returns the answer of only one of
 * them. loggedListener is called first, its return value is dropped, and any Exception it throws
 * is reported through ErrorReporter rather than passed on. listener is called after that, and its
 * result becomes the handled flag. indexA and indexB are static, so every instance and every
 * decode call updates the same pair of counters, always reduced modulo 128.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

public final class ChainedInfoListener implements MediaPlayer.OnInfoListener {
    private static int indexA = 0;
    private static int indexB = 1;
    private static long keyLong = 3295735555352572708L;
    private MediaPlayer.OnInfoListener listener;
    private MediaPlayer.OnInfoListener loggedListener;

    public ChainedInfoListener(final MediaPlayer.OnInfoListener listener, final MediaPlayer.OnInfoListener loggedListener) {
        this.listener = listener;
        this.loggedListener = loggedListener;
    }

    @Override
    public final boolean onInfo(final MediaPlayer mediaPlayer, final int what, final int extra) {
        boolean handled = false;
        final int counter = ChainedInfoListener.indexB + 109;
        ChainedInfoListener.indexA = counter % 128;
        try {
            // A null loggedListener ends up here as a caught NullPointerException, so listener is
            // still called after the report.
            this.loggedListener.onInfo(mediaPlayer, what, extra);
        }
        catch (Exception ex) {
            final String intern = decode("").intern();
            final String intern2 = decode("").intern();
            ErrorReporter.logError(intern, intern2, ex, false);
        }
        // With no listener, the method returns false and the event counts as not handled.
        if (this.listener != null) {
            final int counter2 = ChainedInfoListener.indexA + 79;
            ChainedInfoListener.indexB = counter2 % 128;
            handled = this.listener.onInfo(mediaPlayer, what, extra);
            if (counter2 % 2 == 0) {
                // Deliberately throws NullPointerException on this path
                final int length = ((Object[]) null).length;
            }
        }
        return handled;
    }

    // Decodes a string whose first character is the key.
    private static String decode(final String s) {
        char[] array;
        if (s == null) {
            array = null;
        }
        else {
            final int counter = ChainedInfoListener.indexA + 61;
            ChainedInfoListener.indexB = counter % 128;
            array = s.toCharArray();
        }
        // The first character is the key and is not part of the output, so the result is one
        // character shorter than the input. A null input has no array, so it fails here with a
        // NullPointerException.
        final char char1 = array[0];
        final char[] array2 = new char[array.length - 1];
        for (int i = 1; i < array.length; i++) {
            // Multiplication binds before XOR, so for i = 1 the term is array[1] ^ (1 * key) ^
            // keyLong. The cast to char keeps only the low 16 bits of that long.
            array2[i - 1] = (char)(array[i] ^ i * char1 ^ ChainedInfoListener.keyLong);
        }
        final String string = new String(array2);
        final int counter2 = ChainedInfoListener.indexA + 13;
        ChainedInfoListener.indexB = counter2 % 128;
        if (counter2 % 2 == 0) {
            // Deliberately throws NullPointerException on this path
            final int length = ((Object[]) null).length;
        }
        return string;
    }
}
