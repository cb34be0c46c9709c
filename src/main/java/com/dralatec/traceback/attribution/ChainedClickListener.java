package com.dralatec.traceback.attribution;

import android.view.View;

public final class ChainedClickListener implements View.OnClickListener {

    private static int stepCounter = 0;
    private static int stepIndex = 1;
    private static int keyValue = 30;
    private View.OnClickListener primaryListener;
    private View.OnClickListener secondaryListener;

    public ChainedClickListener(View.OnClickListener listener1, View.OnClickListener listener2) {
        this.primaryListener = listener1;
        this.secondaryListener = listener2;
    }

    @Override
    public final void onClick(View v) {
        boolean odd = false;
        int i = (stepIndex + 95) % 128;
        stepCounter = i;
        try {
            switch (i % 2 != 0 ? 'b' : 23) {
                case '\u0017':
                    this.secondaryListener.onClick(v);
                    break;
                default:
                    this.secondaryListener.onClick(v);
                    ((ChainedClickListener) null).superHashCode();
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.logError(decodeString(false, 10, 124, 31, "").intern(), decodeString(true, 24, 125, 28, "").intern(), e, false);
        }
        if (this.primaryListener != null) {
            int step = (stepIndex + 29) % 128;
            stepCounter = step;
            if (step % 2 != 0) {
                odd = true;
            }
            switch (odd ? '7' : 19) {
                case '7':
                    this.primaryListener.onClick(v);
                    try {
                        int trap = 18 / 0;
                        return;
                    } catch (Throwable th) {
                        throw th;
                    }
                default:
                    this.primaryListener.onClick(v);
                    return;
            }
        }
    }

    private static String decodeString(boolean reverse, int shift, int offset, int length, String encoded) {
        char[] encodedChars;
        int index = 0;
        if (encoded != null) {
            int step = (stepCounter + 51) % 128;
            stepIndex = step;
            if (step % 2 == 0) {
                encodedChars = encoded.toCharArray();
                ((ChainedClickListener) null).superHashCode();
            } else {
                encodedChars = encoded.toCharArray();
            }
        } else {
            encodedChars = null;
        }
        char[] shifted = new char[length];
        while (index < length) {
            int step = (stepIndex + 27) % 128;
            stepCounter = step;
            switch (step % 2 != 0 ? '\u0001' : 0) {
                case 0:
                    shifted[index] = (char) (encodedChars[index] + offset);
                    shifted[index] = (char) (shifted[index] - keyValue);
                    index++;
                    break;
                default:
                    shifted[index] = (char) (offset >>> encodedChars[index]);
                    shifted[index] = (char) (shifted[index] % keyValue);
                    index += 100;
                    break;
            }
        }
        if (shift > 0) {
            int step = (stepIndex + 117) % 128;
            stepCounter = step;
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - shift, shift);
            System.arraycopy(copy, shift, shifted, 0, length - shift);
            int next = (stepIndex + 79) % 128;
            stepCounter = next;
        }
        char[] result;
        if (reverse) {
            int step = (stepIndex + 45) % 128;
            stepCounter = step;
            int position;
            if (step % 2 != 0) {
                result = new char[length];
                position = 1;
            } else {
                result = new char[length];
                position = 0;
            }
            while (position < length) {
                result[position] = shifted[length - position - 1];
                position++;
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }

    // Invoked on a null receiver, so the call raises a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
