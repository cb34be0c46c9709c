/*
 * Keeps an install referrer string in the preferences from Clock.getPreferences and reports it
 * later. saveFromIntent copies a referrer extra from an Intent into preferences only while none is
 * stored, so the first value kept wins. load reads the stored value and, on the main thread,
 * dispatches an event whose map holds the raw string plus the pairs from parseParams. Every
 * preference key, event name and log text comes from one of the two decodeString overloads.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.content.Intent;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

public final class ReferrerStore implements ReferrerLoader {

    @Override
    public final void load(final Context context, final EventSink eventSink) {
        // The value is read on the calling thread and captured by the main-thread task, so a
        // change made between the read and the run is not seen.
        final String preRefStr = Clock.getPreferences(context).getString(decodeString(new int[]{}, 8).intern(), null);
        ThreadUtils.postToMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (
                        (preRefStr != null)
                ) {
                    Map<String, String> dataMap = new HashMap<
                            String, String>();
                    // The raw referrer goes in before the parsed pairs, so a parsed pair with the
                    // same key overwrites it.
                    dataMap.put(decodeString(true, 1, 270, 8, "").intern(), preRefStr);
                    dataMap.putAll(parseParams(preRefStr));

                    eventSink.dispatch(decodeString(true, 1, 270, 2, "").intern(), dataMap, null);
                    // The stored referrer is reported once, then cleared
                    Clock.getPreferences(context).edit().putString(decodeString(new int[]{}, 8).intern(), null).apply();
                }
            }
        });
    }

    /**
     * Splits refUrl into pieces, then each piece into a key (part 0) and value (part 1);
     * String.split treats the decoded text as a regular expression, parts past the second are
     * ignored, and a later duplicate key replaces an earlier one.
     */
    static Map<String, String> parseParams(String refUrl) {
        Map<String, String> refValueMap = new HashMap<String, String>();
        String[] refValues = refUrl.split(decodeString(new int[]{}, 1).intern());
        for (

                String value : refValues) {
            // A piece with no second part throws here, is logged and skipped, and the remaining
            // pieces are still parsed.
            try {
                String[] paramValue = value.split(decodeString(new int[]{}, 1).intern());
                refValueMap.put(paramValue[0], paramValue[1]);
            } catch (
                    Exception ex
            ) {
                LogUtils.LogError(decodeString(new int[]{}, 33).intern(),
                        decodeString(new int[]{}, 23).intern() + value, ex);
            }
        }

        return refValueMap;
    }

    /**
     * A null intent or a missing extra leaves preferences unchanged, and any Throwable is logged
     * instead of thrown.
     */
    public static void saveFromIntent(Context context, Intent intent) {
        try {
            if (
                    (intent != null)
            ) {
                String referrerVal = Clock.getPreferences(context).getString(decodeString(new int[]{}, 8).intern(), null);
                if (
                        ((referrerVal != null))
                ) {
                    return;
                }
                String intentReferrer = intent.getStringExtra(decodeString(new int[]{}, 8).intern());
                if (
                        (intentReferrer != null)
                ) {
                    Clock.getPreferences(context).edit().putString(decodeString(new int[]{}, 8).intern(), intentReferrer).apply();
                }
            }

        } catch (
                Throwable exception
        ) {
            LogUtils.LogError(decodeString(new int[]{}, 33).intern(),
                    decodeString(new int[]{}, 33).intern());
            LogUtils.LogError(decodeString(new int[]{}, 33).intern(),
                    decodeString(new int[]{}, 8).intern(), exception);
        }
    }

    static String decodeString(int[] words, int chars) {
        char[] buffer = new char[4];
        char[] output = new char[words.length << 1];
        // process reverses the round-key array in place while it runs, so a per-call copy keeps
        // concurrent calls from seeing the shared seedWords mid-reversal.
        int[] shuffler = seedWords.clone();

        // Each pair of ints is split into four 16-bit chars and decoded as one block, so six words
        // give twelve chars, of which only the first chars are kept.
        for (
                int i = 0; (i < words.length); i += 2) {
            buffer[0] = (char) (words[i] >> 16);
            buffer[1] = (char) words[i];
            buffer[2] = (char) (words[i + 1] >> 16);
            buffer[3] = (char) words[i + 1];
            BitCipher.process(buffer, shuffler, false);
            output[i << 1] = buffer[0];
            output[(i << 1) + 1] = buffer[1];
            output[(i << 1) + 2] = buffer[2];
            output[(i << 1) + 3] = buffer[3];
        }

        return new String(output, 0, chars);
    }

    /**
     * Shifts each of the first output chars of input by key minus jumbleOffset, rotates left by
     * returnResultLength places, then reverses when reverse is true; with output 4 and
     * returnResultLength 1, abcd rotates to bcda and reversal gives adcb.
     */
    private static String decodeString(boolean reverse, int returnResultLength, int key, int output, String input) {
        char[] source = (input != null) ? input.toCharArray() : null;
        char[] buffer = new char[output];
        for (int i = 0; (i < output); i++) {
            // The (char) cast wraps modulo 65536, and the compound subtraction below wraps the
            // same way.
            buffer[i] = (char) (source[i] + key);
            buffer[i] -= jumbleOffset;
        }
        if (
                returnResultLength > 0
        ) {
            char[] shiftedOutput = new char[output];
            System.arraycopy(buffer, 0, shiftedOutput, 0, output);
            System.arraycopy(shiftedOutput, 0, buffer, output - returnResultLength, returnResultLength);
            System.arraycopy(shiftedOutput, returnResultLength, buffer, 0, output - returnResultLength);
        }

        char[] transformedOutput = null;
        if (
                (!reverse)
        ) {
            transformedOutput = buffer;
        } else {
            transformedOutput = new char[output];
            for (
                    int i = 0; (i < output); i++) {
                transformedOutput[i] = buffer[output - i - 1];
            }
        }

        return new String(transformedOutput);
    }

    private static int[] seedWords = {};

    private static int jumbleOffset = 163;
}
