/*
 * Splits each touch event between two listeners. loggedListener sees the event first, its result
 * is ignored, and any Exception it throws goes to ErrorReporter. listener then decides what
 * onTouch returns. The static counters indexA and indexB are shared by all instances and by
 * decode.
 */
package com.dralatec.traceback.attribution;

import android.view.MotionEvent;
import android.view.View;

public final class ChainedTouchListener implements View.OnTouchListener {
    private static int indexA = 0;
    private static long keyLong = 6465693733346624692L;
    private View.OnTouchListener listener;
    private View.OnTouchListener loggedListener;
    private static int indexB = 1;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        int counter = indexA + 101;
        indexB = counter % 128;

        try {
            // If this call throws, the counter update just below is skipped and control goes
            // straight to the report. listener is still consulted afterwards.
            this.loggedListener.onTouch(view, motionEvent);
            int counter2 = indexA + 55;
            indexB = counter2 % 128;
        }

        catch (Exception e) {
            String tag = decode("").intern();
            String message = decode("").intern();
            ErrorReporter.logError(tag, message, e, false);
        }

        // A null listener leaves handled at false, so the touch is passed on as unconsumed.
        if (this.listener != null) {
            handled = this.listener.onTouch(view, motionEvent);
        }

        return handled;
    }

    // Decodes a string whose first character is the key.
    private static String decode(String s) {
        int counter = indexB + 123;
        indexA = counter % 128;
        char[] array;
        if (s != null) {
            int counter2 = indexB;
            indexA = (counter2 + 49) % 128;
            switch (counter2 % 2) {
            }

            array = s.toCharArray();
        } else {
            array = null;
        }

        // The key is the first character and is dropped from the result. A null input fails here.
        char key = array[0];
        char[] result = new char[array.length - 1];

        for(int i = 1; i < array.length; ++i) {
            int target = i - 1;
            // Each output character is the input character XORed with its position times the key
            // and with keyLong, then cut to 16 bits.
            result[target] = (char)(array[i] ^ i * key ^ keyLong);
        }

        return new String(result);
    }

    public ChainedTouchListener(View.OnTouchListener listener, View.OnTouchListener loggedListener) {
        this.listener = listener;
        this.loggedListener = loggedListener;
    }
}
