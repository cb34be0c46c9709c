package com.dralatec.traceback.attribution;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AdRegistry {

    private Map<String, ActivityAd> activityAds;

    private Map<String, WindowAd> windowAds;

    Map<String, ViewAd> viewAds;

    String sessionId;

    public AdRegistry() {
        this.activityAds = new HashMap<String, ActivityAd>();
        this.windowAds = new HashMap<String, WindowAd>();
        this.viewAds = new HashMap<String, ViewAd>();
    }

    public final void refresh(final SessionId session) {
        final AdRegistry registry = this;
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                registry.sessionId = session.getSessionId();

                for (ActivityAd ad : registry.activityAds.values()) {
                    ad.update(registry.sessionId);
                }

                for (WindowAd ad : registry.windowAds.values()) {
                    ad.update(registry.sessionId);
                }

                for (ViewAd ad : registry.viewAds.values()) {
                    ad.update(registry.sessionId);
                }
            }
        });
    }

    public final void registerActivityAd(
            final JSONObject json, final IActivityAdListener listener,
            final ActivityLifecycleListener lifecycleListener) {
        final AdRegistry registry = this;
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                String id = json.optString(decode((byte) 124, "", 14).intern())
                        + decode((byte) 116, "", 1).intern()
                        + json.optString(decode((byte) 37, "", 14).intern())
                        + json.optString(decode((byte) 47, "", 13).intern())
                        + json.optString(decode((byte) 91, "", 15).intern());
                ActivityAd ad = registry.activityAds.get(id);
                if (ad == null) {
                    ad = new ActivityAd(registry.sessionId, json);
                    registry.activityAds.put(id, ad);
                } else {
                    ad.update(registry.sessionId, json);
                }
                ad.addListener(listener);
                ad.setLifecycleListener(lifecycleListener);
            }
        });
    }

    public final void clearActivityAds() {
        final AdRegistry registry = this;
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                List<ActivityAd> activityAdsList = new ArrayList<ActivityAd>(registry.activityAds.values());
                registry.activityAds.clear();

                for (ActivityAd ad : activityAdsList) {
                    ActivityTracker.getInstance().removeListener(ad);
                }
            }
        });
    }

    public final void registerWindowAd(final JSONObject json, final IWindowViewAdListener listener) {
        final AdRegistry registry = this;
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                String id = json.optString(decode((byte) 124, "", 14).intern())
                        + decode((byte) 116, "", 1).intern()
                        + json.optString(decode((byte) 37, "", 14).intern())
                        + json.optString(decode((byte) 47, "", 13).intern())
                        + json.optString(decode((byte) 91, "", 15).intern());
                WindowAd ad = registry.windowAds.get(id);
                if (ad == null) {
                    ad = new WindowAd(registry.sessionId, json);
                    registry.windowAds.put(id, ad);
                } else {
                    ad.update(registry.sessionId, json);
                }
                ad.addListener(listener);
            }
        });
    }

    public final void clearWindowAds() {
        final AdRegistry registry = this;
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                List<WindowAd> windowAdsList = new ArrayList<WindowAd>(registry.windowAds.values());
                registry.windowAds.clear();

                for (WindowAd ad : windowAdsList) {
                    ViewTracker.getInstance().removeListener(ad);
                }
            }
        });
    }

    public final void addViewAdWithFilter(final JSONObject json, final IViewAdListener listener, final ViewFilter filter) {
        ThreadUtils.runOnMainThread(new ViewAdTask(this, json, filter, listener));
    }

    public final void clearViewAds() {
        final AdRegistry registry = this;
        ThreadUtils.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                List<ViewAd> viewAdsList = new ArrayList<ViewAd>(registry.viewAds.values());
                registry.viewAds.clear();

                for (Iterator<ViewAd> it = viewAdsList.iterator(); it.hasNext();) {
                    it.next().destroy();
                }
            }
        });
    }

    public final void addViewAd(JSONObject json, IViewAdListener listener) {
        addViewAdWithFilter(json, listener, null);
    }

    // Decodes a string encoded pairwise over a character grid; an odd trailing
    // character and equal pairs are only shifted by the key.
    static String decode(byte key, String data, int length) {
        char[] input = data != null ? data.toCharArray() : null;
        char[] table = charTable;
        char width = seedIdxChar;
        char[] output = new char[length];

        if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - key);
        }

        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - key);
                    output[i + 1] = (char) (second - key);
                } else {
                    int firstRow = CipherGrid.row(first, width);
                    int firstColumn = CipherGrid.column(first, width);
                    int secondRow = CipherGrid.row(second, width);
                    int secondColumn = CipherGrid.column(second, width);
                    if (firstColumn == secondColumn) {
                        int shiftedFirstRow = CipherGrid.shift(firstRow, width);
                        int shiftedSecondRow = CipherGrid.shift(secondRow, width);
                        output[i] = table[CipherGrid.index(shiftedFirstRow, firstColumn, width)];
                        output[i + 1] = table[CipherGrid.index(shiftedSecondRow, secondColumn, width)];
                    } else if (firstRow == secondRow) {
                        int shiftedFirstColumn = CipherGrid.shift(firstColumn, width);
                        int shiftedSecondColumn = CipherGrid.shift(secondColumn, width);
                        output[i] = table[CipherGrid.index(firstRow, shiftedFirstColumn, width)];
                        output[i + 1] = table[CipherGrid.index(secondRow, shiftedSecondColumn, width)];
                    } else {
                        output[i] = table[CipherGrid.index(firstRow, secondColumn, width)];
                        output[i + 1] = table[CipherGrid.index(secondRow, firstColumn, width)];
                    }
                }
            }
        }

        return new String(output);
    }

    private static char seedIdxChar = '\u0005';
    private static char[] charTable = {};

}
