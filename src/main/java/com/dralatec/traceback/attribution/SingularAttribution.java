/*
 * Loads campaign attribution from the Singular SDK once that SDK reports itself initialized, and
 * passes the results to an EventSink through AttributionHandler and ReportSender. load posts a
 * task to the main looper that finds a boolean field of the Singular class through the search
 * context's field finder and reads it. If the value is true, the task requests attribution data,
 * and either way it schedules a retry five seconds later. The retry repeats the check only while
 * singularReady is true and reported is false. After a RuntimeException it reposts itself every
 * five seconds, for at most 20 attempts. Failures are logged through ErrorReporter with messages
 * from decryptString.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

import net.singular.sdk.Singular;

/**
 * Retrieves and reports the campaign attribution from Singular SDK when the integration is in place.
 */
public final class SingularAttribution implements ReferrerLoader {
    /**
     * Package-visible so that ReportSender and AttributionHandler can advance these counters too.
     */
    static int counterA = 0;
    static int counterB = 1;

    private static int[] xorKey = {};

    /**
     * Written by ReportSender after dispatch. Once it is true, a pending retry returns without
     * touching the SDK.
     */
    boolean reported = false;
    /**
     * Becomes true only after the field read succeeds. If the first read throws, it stays false
     * and the delayed retry exits at once.
     */
    private boolean singularReady = false;
    /**
     * Counts retry attempts. Reposting stops once the count reaches 20.
     */
    private int retryCount = 0;
    private SearchContext searchContext = new SearchContext();

    @Override
    public final void load(Context context, final EventSink sink) {
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                int i = counterA + 83;
                counterB = i % 128;
                if (i % 2 == 0) {
                }
                try {
                    Field initializedField = searchContext.getFieldFinder().findFieldOfType
                            (Singular.class, boolean.class, 0, true, 0, 0, false, 0);
                    // Lets get read the field even if it is not public. Without this call get can
                    // throw IllegalAccessException.
                    initializedField.setAccessible(true);

                    boolean singularInitialized = ((Boolean) initializedField.get(initializedField.getName()));
                    singularReady = true;
                    // A false value means no request is made now. The delayed retry below gets
                    // another chance, because singularReady is already true.
                    if (singularInitialized) {
                        Singular.getAttributionData(new AttributionHandler(
                                SingularAttribution.this, sink
                        ));
                    }
                } catch (Throwable thr) {
                    // Logs and continues, so the retry below is still scheduled even when this
                    // read fails.
                    ErrorReporter.logWithJson(decryptString(new int[]{}, 24).intern(),
                            decryptString(new int[]{}, 27).intern(),
                            decryptString(new int[]{}, 8).intern(), thr, null);
                }
                int i1 = counterB + 41;
                counterA = i1 % 128;
                if (i1 % 2 != 0) {
                }

                // Retry the lookup later until the attribution has been reported
                new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        int i2 = counterB + 63;
                        counterA = i2 % 128;
                        if (singularReady) {
                            int i3 = counterA + 115;
                            counterB = i3 % 128;
                            int i4 = counterA + 83;
                            counterB = i4 % 128;
                            if (!reported) {
                                try {
                                    int i5 = counterA + 13;
                                    counterB = i5 % 128;
                                    if (i5 % 2 == 0) {
                                    }
                                    // Counted before the attempt, so a failure on the 20th attempt
                                    // ends the chain.
                                    retryCount++;
                                    int i6 = counterA + 105;
                                    counterB = i6 % 128;
                                    if (i6 % 2 == 0) {
                                    }
                                    int i7 = counterA + 83;
                                    counterB = i7 % 128;
                                    if (i7 % 2 == 0) {
                                    }
                                    try {
                                        Field initializedField = searchContext.getFieldFinder().findFieldOfType
                                                (Singular.class, boolean.class, 0, true, 0, 0, false, 0);
                                        initializedField.setAccessible(true);

                                        boolean singularInitialized = ((Boolean) initializedField.get(initializedField.getName()));
                                        singularReady = true;
                                        // A retry that completes without an exception schedules
                                        // nothing further, even if reported is still false.
                                        if (singularInitialized) {
                                            Singular.getAttributionData(new AttributionHandler(
                                                    SingularAttribution.this, sink
                                            ));
                                        }
                                    } catch (Throwable thr) {
                                        ErrorReporter.logWithJson(decryptString(new int[]{}, 24).intern(),
                                                decryptString(new int[]{}, 27).intern(),
                                                decryptString(new int[]{}, 8).intern(), thr, null);
                                        // Rethrown so the outer catch can decide whether to try
                                        // again.
                                        throw thr;
                                    }
                                    int i8 = counterB + 41;
                                    counterA = i8 % 128;
                                    if (i8 % 2 != 0) {
                                    }
                                } catch (Exception exc) {
                                    // Only unchecked exceptions lead to another attempt. A checked
                                    // exception such as IllegalAccessException ends the chain, and
                                    // an Error is not caught here at all.
                                    if (exc instanceof RuntimeException && (retryCount < 20)) {
                                        // new Handler() binds to the looper of the running thread,
                                        // which is the main looper here, and reposts this same
                                        // runnable.
                                        new Handler().postDelayed(this, 5000L);
                                    }
                                }
                            }
                        }
                    }
                }, 5000L);
            }
        });

        int i7 = counterA + 107;
        counterB = i7 % 128;
        if (i7 % 2 == 0) {
        }
    }

    /**
     * @param encrypted the encrypted characters, packed two per int
     * @param encryptedSize the number of characters in the message
     * @return the decrypted message
     */
    private static String decryptString(int[] encrypted, int encryptedSize) {
        // Unpacks and passes through BitCipher the same way as GoogleAdsInfo.decryptString, with a
        // fresh clone of xorKey on every call.
        int i = counterA + 63;
        counterB = i % 128;
        int encrIdx;

        StringBuilder decrypted;

        char[] picked;
        int[] vaultCopy;
        switch (i % 2 == 0 ? 0 : 1) {
            case 0:
                decrypted = new StringBuilder(encrypted.length % 0);
                picked = new char[2];
                vaultCopy = (int[]) xorKey.clone();
                encrIdx = 0;
                break;
            default:
                decrypted = new StringBuilder(encrypted.length << 1);
                picked = new char[4];
                vaultCopy = (int[]) xorKey.clone();
                encrIdx = 0;
                break;
        }
        while (encrIdx < encrypted.length) {
            picked[0] = (char) (encrypted[encrIdx] >> 16);
            picked[1] = (char) encrypted[encrIdx];
            picked[2] = (char) (encrypted[encrIdx + 1] >> 16);
            picked[3] = (char) encrypted[encrIdx + 1];
            BitCipher.process(picked, vaultCopy, false);
            decrypted.append(picked);

            encrIdx += 2;

            int i8 = counterA + 25;
            counterB = i8 % 128;
            switch (i8 % 2 == 0 ? 80 : 83) {
                default:
            }
        }
        // Cut to encryptedSize. The callers in load ask for 24, 27 and 8 characters.
        String result = decrypted.substring(0, encryptedSize);

        int i9 = counterA + 65;
        counterB = i9 % 128;
        if (i9 % 2 == 0) {
        }
        return result;
    }
}
