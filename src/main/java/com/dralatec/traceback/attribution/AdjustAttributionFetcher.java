package com.dralatec.traceback.attribution;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class AdjustAttributionFetcher implements ReferrerLoader {
    Handler handler = new Handler(Looper.getMainLooper());
    boolean retryEnabled = true;
    Runnable retryRunnable;

    @Override
    public final void load(Context context, EventSink eventSink) {
        retryRunnable = new SafeRunnable() {
            @Override
            public final void safeRun() {
                try {
                    AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();

                    //If attribution is not null - stop retrying
                    if (attribution != null) {
                        if (attribution != null) {
                            ThreadUtils.runOnMainThread(
                                    new SafeRunnable() {
                                        @Override
                                        public final void safeRun() {
                                            eventSink.dispatch(
                                                    decodeEventName(
                                                            2, "", (byte) 125
                                                    ).intern(),
                                                    collectStringFields(
                                                            attribution
                                                    ),
                                                    getAdid()
                                            );
                                        }
                                    });
                        }

                        handler = null;
                        retryRunnable = null;
                    } else { //if attribution is null
                        synchronized (AdjustAttributionFetcher.class) {
                            if (retryEnabled) {
                                //scheduling next run
                                handler
                                        .postDelayed(retryRunnable, 5000L);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // failures are ignored
                }
            }
        };

        //Checking attribution immediately without delay
        new Handler(Looper.getMainLooper())
                .post(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        try {
                            AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();

                            //If attribution is not null - stop retrying
                            if (attribution != null) {
                                if (attribution != null) {
                                    ThreadUtils.runOnMainThread(
                                            new SafeRunnable() {
                                                @Override
                                                public final void safeRun() {
                                                    eventSink.dispatch(
                                                            decodeEventName(
                                                                    2, "", (byte) 125
                                                            ).intern(),
                                                            collectStringFields(
                                                                    attribution
                                                            ),
                                                            getAdid()
                                                    );
                                                }
                                            });
                                }

                                handler = null;
                                retryRunnable = null;
                            } else { //if attribution is null
                                synchronized (AdjustAttributionFetcher.class) {
                                    if (retryEnabled) {
                                        //scheduling next run
                                        handler
                                                .postDelayed(retryRunnable, 5000L);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // failures are ignored
                        }
                    }
                });
    }

    static final Map<String, String> collectStringFields(Object obj) {
        Map<String, String> map = new HashMap<>();
        for (Field field : obj.getClass().getDeclaredFields()) {
            try {
                if (field.get(obj) != null) {
                    String fieldName = field.getName();
                    map.put(fieldName, (String) field.get(obj));
                }
            } catch (Exception e) {
                continue;
            }
        }
        return map;
    }

    private static String getAdid() {
        try {
            return Adjust.getAdid();
        } catch (Throwable e) {
            LogUtils.LogError(decodeString("").intern(), decodeString("").intern(), e);
            return null;
        }
    }



    //region obfuscated string logic
    private static final long decodeKey = -3636044563073049433L;

    private static char eventNameGridSize = '\u0002';
    private static char[] eventNameTable = {};

    private static String decodeString(String str) {
        char[] unscrambledStr = CharShuffle.unscramble(decodeKey, str != null ? str.toCharArray() : null);

        for (int i = 4; i < unscrambledStr.length; i++) {
            unscrambledStr[i] = (char)(unscrambledStr[i] ^ unscrambledStr[i % 4] ^ ((i - 4) * decodeKey));
        }

        return new String(unscrambledStr, 4, unscrambledStr.length - 4);
    }

    // Decodes character pairs through a grid lookup table
    private static String decodeEventName(int length, String str, byte offset) {
        char[] encoded = str != null ? str.toCharArray() : null;
        char[] table = eventNameTable;
        char gridSize = eventNameGridSize;
        char[] decoded = new char[length];

        // a trailing odd character is only shifted
        if (length % 2 != 0) {
            length--;
            decoded[length] = (char) (encoded[length] - offset);
        }

        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = encoded[i];
                char second = encoded[i + 1];
                if (first != second) {
                    int firstRow = CipherGrid.row(first, gridSize);
                    int firstColumn = CipherGrid.column(first, gridSize);
                    int secondRow = CipherGrid.row(second, gridSize);
                    int secondColumn = CipherGrid.column(second, gridSize);
                    if (firstColumn == secondColumn) {
                        int firstNextRow = CipherGrid.next(firstRow, gridSize);
                        int secondNextRow = CipherGrid.next(secondRow, gridSize);
                        decoded[i] = table[CipherGrid.index(firstNextRow, firstColumn, gridSize)];
                        decoded[i + 1] = table[CipherGrid.index(secondNextRow, secondColumn, gridSize)];
                    } else if (firstRow == secondRow) {
                        int firstNextColumn = CipherGrid.next(firstColumn, gridSize);
                        int secondNextColumn = CipherGrid.next(secondColumn, gridSize);
                        decoded[i] = table[CipherGrid.index(firstRow, firstNextColumn, gridSize)];
                        decoded[i + 1] = table[CipherGrid.index(secondRow, secondNextColumn, gridSize)];
                    } else {
                        decoded[i] = table[CipherGrid.index(firstRow, secondColumn, gridSize)];
                        decoded[i + 1] = table[CipherGrid.index(secondRow, firstColumn, gridSize)];
                    }
                } else {
                    decoded[i] = (char) (first - offset);
                    decoded[i + 1] = (char) (second - offset);
                }
            }
        }

        return new String(decoded);
    }
    //endregion

}
