package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

public final class ChainedCompletionListener implements MediaPlayer.OnCompletionListener {

    private static int stepCounter = 0;
    private static int stepIndex = 1;
    private static long keyLong = 5111059843521332858L;
    private MediaPlayer.OnCompletionListener primaryListener;
    private MediaPlayer.OnCompletionListener secondaryListener;

    public ChainedCompletionListener(MediaPlayer.OnCompletionListener listener1, MediaPlayer.OnCompletionListener listener2) {
        this.primaryListener = listener1;
        this.secondaryListener = listener2;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        try {
            this.secondaryListener.onCompletion(mediaPlayer);
        } catch (Exception e) {
            ErrorReporter.logError(decodeString("").intern(), decodeString("").intern(), e, false);
        }
        switch (this.primaryListener != null ? '$' : '9') {
            case '$':
                this.primaryListener.onCompletion(mediaPlayer);
                int i = (stepIndex + 41) % 128;
                stepCounter = i;
                break;
            default:
                break;
        }
        int step = (stepIndex + 51) % 128;
        stepCounter = step;
        switch (step % 2 != 0 ? '\u0000' : '\u0001') {
            case '\u0001':
                return;
            default:
                try {
                    ((ChainedCompletionListener) null).superHashCode();
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    private static String decodeString(String encoded) {
        char[] encodedChars;
        int step = (stepCounter + 121) % 128;
        stepIndex = step;
        if (step % 2 == 0) {
            // always throws NullPointerException
            int length = ((Object[]) null).length;
        }
        if (encoded != null) {
            int next = (stepIndex + 55) % 128;
            stepCounter = next;
            encodedChars = encoded.toCharArray();
        } else {
            encodedChars = null;
        }
        char[] decoded = CharShuffle.unscramble(keyLong, encodedChars);
        int index = 4;
        while (index < decoded.length) {
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ (index - 4) * keyLong);
            index++;
            int next = (stepCounter + 11) % 128;
            stepIndex = next;
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    // Invoked on a null receiver, so the call raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
