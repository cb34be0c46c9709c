/*
 * Runs the ViewAd's search for ad views again each time a watched root view lays out, so ad views
 * added after the window appeared still get a Bridge. ViewAd adds one instance to every root it
 * learns of. Any Throwable is caught and passed to ErrorReporter.logError with false as the last
 * argument, and the method returns early in that case.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

final class ViewAdRootLayoutListener implements View.OnLayoutChangeListener {
	private static int counterA = 0;
	private static int shiftKey = 60;
	private ViewAd viewAd;
	private static int counterB = 1;

	ViewAdRootLayoutListener(final ViewAd viewAd) {
		this.viewAd = viewAd;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		counterB = (counterA + 119) % 128;
		try {
			switch ((((counterA + 119) % 128) % 2 == 0) ? 0 : 1) {
				case 0:
					ViewAd.findAdViewsFor(viewAd, v);
					// always fails with a NullPointerException, which is reported below
					((ViewAdRootLayoutListener) null).superHashCode();
					break;
				default:
					// v is the root whose layout changed, and the search covers that root's whole
					// tree.
					ViewAd.findAdViewsFor(viewAd, v);
					break;
			}
		} catch (Throwable th) {
			ErrorReporter.logError(unscramble(13, false, 149, "", 21).intern(), unscramble(19, true, 157, "", 23).intern(), th, false);
			return;
		}
		counterB = (counterA + 19) % 128;
	}

	// Decodes a string by shifting, rotating and optionally reversing its characters
	private static String unscramble(int numToShift, boolean shouldReverse, int modulo, String name, int len) {
		char[] chars;
		if (name == null) {
			chars = null;
		} else {
			counterB = (counterA + 85) % 128;
			chars = name.toCharArray();
			if (((counterA + 85) % 128) % 2 == 0) {
				// always throws an ArithmeticException
				int quotient = 11 / 0;
			}
		}
		char[] scrambledChars = new char[len];
		for (int i = 0; i < len; i++) {
			// Each character is offset by modulo minus shiftKey, and the result wraps within
			// char's 16-bit range.
			scrambledChars[i] = (char) (chars[i] + modulo);
			scrambledChars[i] = (char) (scrambledChars[i] - shiftKey);
		}
		// This rotates left by numToShift, which must lie between 0 and len. For len 5 and
		// numToShift 2, a,b,c,d,e becomes c,d,e,a,b.
		if (numToShift > 0) {
			counterB = (counterA + 5) % 128;
			char[] shiftChars = new char[len];
			System.arraycopy(scrambledChars, 0, shiftChars, 0, len);
			System.arraycopy(shiftChars, 0, scrambledChars, len - numToShift, numToShift);
			System.arraycopy(shiftChars, numToShift, scrambledChars, 0, len - numToShift);
		}
		// Reversal runs after the rotation, so the two steps are not interchangeable: rotating
		// a,b,c,d,e by 2 and then reversing gives b,a,e,d,c.
		if (shouldReverse) {
			counterA = (counterB + 83) % 128;
			char[] revChars = new char[len];
			for (int i = 0; i < len; i++) {
				revChars[i] = scrambledChars[len - i - 1];
			}
			scrambledChars = revChars;
		}
		return new String(scrambledChars);
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
