/*
 * Combines two media-player prepared callbacks into one: onPrepared runs the primary listener
 * first when it is set, then the secondary listener inside a try block. An Exception from the
 * secondary call, including a NullPointerException when that listener is null, goes to
 * ErrorReporter.logError with two strings built by decodeString, while exceptions from the primary
 * call reach the caller. The static step fields are shared by every instance and by both methods,
 * and each step stores a value modulo 128 that later steps read.
 */
package com.dralatec.traceback.attribution;

import android.media.MediaPlayer;

public final class ChainedPreparedListener implements MediaPlayer.OnPreparedListener {

    private static int stepCounter = 0;
    private static int stepIndex = 1;
    private static int keyMask = 0;
    private static long keyLong = 0L;
    private static char keyChar = '\u1d0d';
    /**
     * The primary listener may be null and is then skipped, while the secondary one is called on
     * every prepared event.
     */
    private MediaPlayer.OnPreparedListener primaryListener;
    private MediaPlayer.OnPreparedListener secondaryListener;

    public ChainedPreparedListener(MediaPlayer.OnPreparedListener listener1, MediaPlayer.OnPreparedListener listener2) {
        this.primaryListener = listener1;
        this.secondaryListener = listener2;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        int i = (stepCounter + 57) % 128;
        stepIndex = i;
        switch (this.primaryListener != null ? 0 : 1) {
            case 0:
                i = (stepIndex + 45) % 128;
                stepCounter = i;
                switch (i % 2 != 0 ? (char) 6 : 3) {
                    case 3:
                        this.primaryListener.onPrepared(mp);
                        break;
                    default:
                        this.primaryListener.onPrepared(mp);
                        try {
                            ((ChainedPreparedListener) null).superHashCode();
                            break;
                        } catch (Throwable th) {
                            throw th;
                        }
                }
        }
        // The secondary call comes after the primary one, so its failure cannot stop the primary
        // listener, and catching Exception keeps the event from failing in the caller.
        try {
            this.secondaryListener.onPrepared(mp);
        } catch (Exception e) {
            ErrorReporter.logError(decodeString("\0\0\0\0", 0, "", '\0', "").intern(), decodeString("\0\0\0\0", 1848431718, "", '\ub32b', "").intern(), e, false);
        }
    }

    /**
     * Builds one output char for each char of encoded, so an empty encoded gives an empty string.
     * key and seed are cloned into working blocks that the XOR, the seed offset and mixBlock then
     * work on.
     */
    private static String decodeString(String seed, int seedOffset, String key, char keyXor, String encoded) {
        char[] encodedChars;
        char[] keyChars;
        int index = 0;
        int step;
        switch (encoded != null ? 0 : 1) {
            case 0:
                encodedChars = encoded.toCharArray();
                break;
            default:
                encodedChars = null;
                break;
        }
        if (key != null) {
            step = (stepIndex + 53) % 128;
            stepCounter = step;
            keyChars = key.toCharArray();
        } else {
            keyChars = null;
        }
        char[] seedChars;
        switch (seed == null ? 0 : 1) {
            case 0:
                seedChars = null;
                break;
            default:
                step = (stepIndex + 75) % 128;
                stepCounter = step;
                seedChars = seed.toCharArray();
                step = (stepCounter + 15) % 128;
                stepIndex = step;
                break;
        }
        char[] keyBlock = (char[]) keyChars.clone();
        char[] seedBlock = (char[]) seedChars.clone();
        keyBlock[0] = (char) (keyBlock[0] ^ keyXor);
        seedBlock[2] = (char) (seedBlock[2] + seedOffset);
        int length = encodedChars.length;
        char[] decoded = new char[length];
        while (index < length) {
            // mixBlock gets both blocks and the index before each char is read, and the key char
            // used rotates through the four slots: index 0 reads keyBlock[3], index 1 keyBlock[0]
            // and index 4 keyBlock[3] again.
            CipherBlockMixer.mixBlock(keyBlock, seedBlock, index);
            decoded[index] = (char) (((char) (((char) (encodedChars[index] ^ keyBlock[(index + 3) % 4])) ^ ((int) keyLong))) ^ keyMask ^ keyChar);
            index++;
        }
        step = (stepCounter + 101) % 128;
        stepIndex = step;
        switch (step % 2 == 0 ? 'K' : '^') {
            case '^':
                break;
            default:
                try {
                    int trap = 31 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        return new String(decoded);
    }

    // Invoked on a null receiver, so the call raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
