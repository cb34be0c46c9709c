/*
 * Re-hooks a Bridge's WebViews each time the view it listens to lays out, so WebViews added after
 * the first show are picked up. Any Throwable raised inside is caught and passed to
 * ErrorReporter.logError with false as the last argument, so a layout pass never fails because of
 * the hook.
 */
package com.dralatec.traceback.attribution;

import android.view.View;

final class ViewAdBridgeLayoutListener implements View.OnLayoutChangeListener {
	private static int counterA = 0;
	private static long xorKey = -2632568700481956288L;
	private ViewAd.Bridge bridge;
	private static int counterB = 1;

	ViewAdBridgeLayoutListener(final ViewAd.Bridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		counterA = (counterB + 41) % 128;
		try {
			switch ((((counterB + 41) % 128) % 2 != 0) ? 1 : 0) {
				case 1:
					ViewAd.Bridge.hookWebViewsFor(bridge, v);
					// always fails with a NullPointerException, which is reported below
					((ViewAdBridgeLayoutListener) null).superHashCode();
					break;
				default:
					// v is the Bridge's ad view, since only Bridge.show registers this listener,
					// and it does so on that view.
					ViewAd.Bridge.hookWebViewsFor(bridge, v);
					break;
			}
		} catch (Throwable th) {
			ErrorReporter.logError(decodeName("").intern(), decodeName("").intern(), th, false);
		}
	}

	// Decodes a string whose first character is the key for the remaining ones
	private static String decodeName(String name) {
		counterA = (counterB + 25) % 128;
		if (((counterB + 25) % 128) % 2 != 0) {
			// always throws a NullPointerException
			int length = ((Object[]) null).length;
		}
		char[] chars = name == null ? null : name.toCharArray();
		char key = chars[0];
		char[] decodedChars = new char[chars.length - 1];
		int i = 1;
		while (i < chars.length) {
			counterB = (counterA + 15) % 128;
			decodedChars[i - 1] = (char) (int) (chars[i] ^ i * key ^ xorKey);
			i++;
			counterB = (counterA + 49) % 128;
		}
		return new String(decodedChars);
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
