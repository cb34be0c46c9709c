/*
 * Turns ad lifecycle callbacks, each carrying a JSON payload, into named analytics events sent
 * through the inherited dispatchEvent on a supplied Handler. Shared per-ad maps keyed by the
 * payload's unique ad id track when an ad was last shown, how often it was requested, which touch
 * last triggered it, and view and click counts; these decide whether a display or request is a
 * repeat and which count fields get added. Non-persistent ad types (anything except banner,
 * native, native HTML and external) also get a session duration measured from sessionStartTime.
 * Advertisers found in the payload but not installed are saved to an EventCache, and postEvent
 * replays those entries when its throttled cache refresh runs.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventDispatcher extends EventDispatcher {
    /**
     * Holds payloads for advertisers that are not installed, written by fillAdvertiserId and
     * replayed by refreshAdCache; its package reader answers the install check.
     */
    private EventCache adCache;
    // Session
    private long sessionStartTime = System.currentTimeMillis();
    /**
     * Timestamp of the most recent close from onAdClosed; starts at 0, so the first close's 2000
     * ms gap check passes for any ordinary wall-clock timestamp.
     */
    private long lastDisplayTime = 0;
    // Ad tracking
    private Map<String, Long> lastShownTimes = new HashMap<>();
    /**
     * Non-duplicate request count per ad key; onAdDisplayed resets it to 0 and onAdRequested
     * increments it.
     */
    private Map<String, Integer> requestCounts = new HashMap<>();
    /**
     * Touch end time of the last request per ad key, used to treat two requests from the same
     * touch as one.
     */
    private Map<String, Long> lastSeenTimes = new HashMap<>();
    /**
     * View and click count per ad key, reset to 0 when a non-persistent ad is displayed.
     */
    private Map<String, Integer> impressionCounts = new HashMap<>();
    /**
     * Whether an ad key has been clicked since its last non-persistent display; once true,
     * onAdViewed stops incrementing impressionCounts.
     */
    private Map<String, Boolean> clickedAds = new HashMap<>();
    /**
     * Every event is posted to this handler, so dispatchEvent runs on the handler's thread rather
     * than the caller's.
     */
    private Handler handler;
    /**
     * Minimum gap of 10000 ms between two cache replays in refreshAdCache.
     */
    private static final long refreshIntervalMs = TimeUnit.SECONDS.toMillis(10);
    private long lastRefreshTime;
    private AdListener adListener;
    // Hidden event names, declared without a value
    public static String AD_PLAY_STARTED_EVENT;
    public static String AD_OPENED_EVENT;
    public static String AD_ERROR_REPORTED_EVENT;
    public static String AD_PROGRESSED_EVENT;
    public static String AD_UNMUTED_EVENT;
    public static String AD_CHANGED_EVENT;
    public static String AD_REPORTED_EVENT;

    /**
     * Registers a listener with the ActivityTracker singleton so that both moving to the
     * background and returning to the foreground try a cache replay; those calls are still limited
     * by the 10-second throttle.
     */
    public AdEventDispatcher(Context context,Handler handler, EventSender sink, SyncManager syncManager) {
        super(sink, syncManager);
        this.handler = handler;
        this.adCache = new EventCache(context);
        ActivityLifecycleListener listener = new ActivityLifecycleListener() {
            @Override
            public final void onAppSentToBackground(Activity activity) {
                refreshAdCache();
            }
            @Override
            public final void onAppReturnedToForeground(Activity activity) {
                refreshAdCache();
            }
        };
        ActivityTracker.getInstance().addListener(listener);
    }
    public final void setAdListener(AdListener listener) {
        adListener = listener;
    }
    /**
     * Restarts the base that session durations are measured from; the display of a non-persistent
     * ad also resets it.
     */
    public final void resetSessionStart() {
        sessionStartTime = System.currentTimeMillis();
    }
    /**
     * Reports a display unless it repeats one already recorded. A force flag skips the repeat
     * check, and a suppress key records the display without notifying the listener or posting. The
     * force flag and any incoming session duration are removed before anything is posted.
     */
    public final void onAdDisplayed(JSONObject data) {
        String adUniqueKey = data.optString(EventKeys.AD_UNIQUE_ID, "");
        boolean forceDisplay = data.optBoolean(EventKeys.FORCE_DISPLAY);
        data.remove(EventKeys.FORCE_DISPLAY);
        data.remove(EventKeys.SESSION_DURATION);
        int adType = data.optInt(EventKeys.AD_TYPE);
        // External ads get a fixed suffix on their key, and the key is written back so every later
        // lookup and the posted payload use the same suffixed key.
        if (Advertising.AdType.fromInt(adType) == Advertising.AdType.EXTERNAL) {
            adUniqueKey += decodeString(0, '\0', 4).intern();
            try {
                data.put(EventKeys.AD_UNIQUE_ID, adUniqueKey);
            } catch (JSONException unused) {}
        }
        Long now = Clock.elapsedRealtime();
        if (!forceDisplay) {
            boolean duplicate = false;
            if (lastShownTimes.containsKey(adUniqueKey)) {
                Advertising.AdType type = Advertising.AdType.fromInt(adType);
                boolean isDisplayType = (type == Advertising.AdType.BANNER) || (
                        type == Advertising.AdType.NATIVE ||
                                type == Advertising.AdType.NATIVE_HTML ||
                                type == Advertising.AdType.EXTERNAL);
                // A repeated non-persistent ad, or a persistent one shown again within 250 ms, is not reported
                if (!isDisplayType || (now - lastShownTimes.get(adUniqueKey)) <= 250) {
                    duplicate = true;
                }
            }
            if (duplicate) {
                lastShownTimes.put(adUniqueKey, now);
                return;
            }
        }
        // A reported display starts a new request cycle, so the next onAdRequested counts from 1
        // and does not compare against an older touch.
        requestCounts.put(adUniqueKey, 0);
        lastSeenTimes.put(adUniqueKey, 0L);

        Advertising.AdType type = Advertising.AdType.fromInt(adType);
        boolean isPersistentAd = (type == Advertising.AdType.BANNER) ||
                (type == Advertising.AdType.NATIVE) ||
                (type == Advertising.AdType.NATIVE_HTML) ||
                (type == Advertising.AdType.EXTERNAL);
        if (!isPersistentAd) {
            // For full-screen style types, the session restarts at the event's timestamp, which
            // makes later session durations relative to this display.
            sessionStartTime = data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis());
            impressionCounts.put(adUniqueKey, 0);
            clickedAds.put(adUniqueKey, false);
        }
        if (!data.has(EventKeys.SUPPRESS_DISPLAY_EVENT)) {
            if (adListener != null) {
                adListener.adDisplayed(data.optString(EventKeys.AD_SOURCE), Advertising.AdType.fromInt(adType));
            }
            resolveAdvertiser(data);
            postEvent(decodeString(4, '\0', 12).intern(), data);
        }
        // The timestamp is recorded even when posting was suppressed, so later requests and closes
        // see the ad as shown.
        lastShownTimes.put(adUniqueKey, now);
    }
    public final void onAdLoaded(JSONObject data) {
        postEvent(decodeString(16, '\0', 19).intern(), data);
    }
    public final void onAdCached(JSONObject data) {
        attachDuration(data);
        resolveAdvertiser(data);
        postEvent(decodeString(35, '\0', 12).intern(), data);
    }
    /**
     * Adds duration and advertiser fields, moves the timestamp 5 later, and hands the payload to
     * ReportTask after a 5 ms delay. The Handler is created on the calling thread's looper, so
     * this method needs a thread that has one.
     */
    public final void onAdRefreshScheduled(JSONObject data) {
        attachDuration(data);
        resolveAdvertiser(data);
        try {
            if (data.has(EventKeys.TIMESTAMP)) {
                data.put(EventKeys.TIMESTAMP, data.optLong(EventKeys.TIMESTAMP) + 5L);
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(733, '\u6aca', 23).intern(), ex);
        }
        // The delay matches the 5 added to the timestamp.
        new Handler().postDelayed(new ReportTask(this, data), 5L);
    }
    public final void onAdShown(JSONObject data) {
        postEvent(decodeString(47, '\0', 11).intern(), data);
    }
    public final void onAdPlayStarted(JSONObject data) {
        postEvent(AD_PLAY_STARTED_EVENT, data);
    }
    public final void onAdOpened(JSONObject data) {
        postEvent(AD_OPENED_EVENT, data);
    }
    public final void onAdErrorReported(JSONObject data) {
        postEvent(AD_ERROR_REPORTED_EVENT, data);
    }
    public final void onAdProgressed(JSONObject data) {
        postEvent(AD_PROGRESSED_EVENT, data);
    }
    public final void onAdUnmuted(JSONObject data) {
        postEvent(AD_UNMUTED_EVENT, data);
    }
    public final void onAdChanged(JSONObject data) {
        postEvent(AD_CHANGED_EVENT, data);
    }
    public final void onAdReported(JSONObject data) {
        postEvent(AD_REPORTED_EVENT, data);
    }
    public final void onAdExpired(JSONObject data) {
        attachDuration(data);
        postEvent(decodeString(58, '\0', 11).intern(), data);
    }
    /**
     * Adds target package and install fields, then a session duration for non-persistent types. If
     * AD_TYPE is missing or not an int, getInt throws; the error is logged and the event is still
     * posted without a duration.
     */
    public final void onAdFailedToLoad(JSONObject data) {
        fillAdvertiserId(data);
        boolean isPersistent = false;
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            isPersistent = (type == Advertising.AdType.BANNER)
                    || (type == Advertising.AdType.NATIVE)
                    || (type == Advertising.AdType.NATIVE_HTML)
                    || (type == Advertising.AdType.EXTERNAL);
            if (!isPersistent) {
                if (!data.has(EventKeys.SESSION_DURATION)) {
                    data.put(EventKeys.SESSION_DURATION, data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - sessionStartTime);
                }
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(89, '\u957f', 50).intern());
        }
        postEvent(decodeString(139, '\0', 11).intern(), data);
    }
    /**
     * Counts requests per ad and can synthesize a display. The deep copy is taken before any field
     * is added, so a display triggered from here gets the caller's original payload.
     */
    public final void onAdRequested(JSONObject data) {
        JSONObject eventPayload = JsonUtils.deepCopy(data);
        String adUniqueKey = data.optString(EventKeys.AD_UNIQUE_ID, "");
        boolean duplicate = data.optBoolean(EventKeys.IS_DUPLICATE);

        if (!duplicate) {
            // Two requests for the same key with an equal last-touch end time are treated as one
            // request from the same user action.
            long now = ServiceLocator.getInstance().getLastTouch().getEndTime();
            Long lastSeen = lastSeenTimes.get(adUniqueKey);
            if (lastSeen != null && now == lastSeen) {
                duplicate = true;
            }
            lastSeenTimes.put(adUniqueKey, now);
        }
        if (!duplicate) {
            Integer count = requestCounts.get(adUniqueKey);
            // Example: after a display resets the count to 0, the first new request makes it 1 and
            // adds no field; a second request from a new touch makes it 2, and the count field
            // below is added with value 2.
            requestCounts.put(adUniqueKey, (count == null ? 0 : count) + 1);
        }
        resolveAdvertiser(data);
        fillAdvertiserId(data);
        boolean shouldReport = false;
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            boolean isPersistent = (type == Advertising.AdType.BANNER)
                    || (type == Advertising.AdType.NATIVE)
                    || (type == Advertising.AdType.NATIVE_HTML)
                    || (type == Advertising.AdType.EXTERNAL);
            // If getInt throws, this is never reached and shouldReport stays false, so no display
            // is synthesized for a payload without a valid type.
            shouldReport = !isPersistent;
            if (!data.has(EventKeys.SESSION_DURATION)) {
                if (shouldReport) {
                    data.put(EventKeys.SESSION_DURATION, (data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - sessionStartTime));
                }
            }
            if (!duplicate) {
                if (requestCounts.get(adUniqueKey) > 1) {
                    data.put(decodeString(150, '\0', 8).intern(), requestCounts.get(adUniqueKey));
                }
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(158, '\0', 49).intern());
        }
        // A request flagged as implying a display stands in for a display event, but only for
        // non-persistent types and only if the ad is not already marked as shown.
        if (data.optBoolean(EventKeys.IMPLIES_DISPLAY)) {
            if (shouldReport && !lastShownTimes.containsKey(adUniqueKey)) {
                onAdDisplayed(eventPayload);
            }
        }
        // A repeated request is posted only when it has a target URL, and then under the same
        // event name that onAdFailedToLoad uses.
        if (!duplicate) {
            postEvent(decodeString(207, '\u5d24', 10).intern(), data);
        } else if (data.has(EventKeys.TARGET_URL)) {
            postEvent(decodeString(139, '\0', 11).intern(), data);
        }
    }
    public final void onAdRewarded(JSONObject data) {
        // Strips one field from the payload before the reward is posted.
        data.remove(decodeString(217, '\0', 9).intern());
        postEvent(decodeString(226, '\0', 13).intern(), data);
    }
    /**
     * Sets the session duration the same way as attachDuration, but only when the payload has none
     * yet.
     */
    public final void onAdPlayed(JSONObject data) {
        boolean isBannerOrNative = false;
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            isBannerOrNative = (type == Advertising.AdType.BANNER)
                    || (type == Advertising.AdType.NATIVE)
                    || (type == Advertising.AdType.NATIVE_HTML)
                    || (type == Advertising.AdType.EXTERNAL);
            if (!data.has(EventKeys.SESSION_DURATION)) {
                if (!isBannerOrNative) {
                    data.put(EventKeys.SESSION_DURATION, (data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - sessionStartTime));
                }
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(239, '\uc12f', 51).intern());
        }
        postEvent(decodeString(290, '\u525e', 12).intern(), data);
    }
    /**
     * If the close implies a display that was never seen, a display is synthesized first, unless
     * the previous close was at most 2000 ms earlier. Example: previous close at 10000 and this
     * event at 11500 gives 1500, so no display is synthesized.
     */
    public final void onAdClosed(JSONObject data) {
        String adUniqueKey = data.optString(EventKeys.AD_UNIQUE_ID, "");
        boolean impliesDisplay = data.optBoolean(EventKeys.IMPLIES_DISPLAY);
        if (impliesDisplay) {
            boolean valid = !lastShownTimes.containsKey(adUniqueKey);
           if (valid) {
               long now = System.currentTimeMillis();
               long eventTime = data.optLong(EventKeys.TIMESTAMP, now);
               if ((eventTime - lastDisplayTime) > 2000L) {
                   // A copy is passed because onAdDisplayed removes and rewrites fields that the
                   // close event still needs.
                   onAdDisplayed(JsonUtils.deepCopy(data));
               }
           }
        }
        attachDuration(data);
        resolveAdvertiser(data);
        if (adListener != null) {
            adListener.adClosed(data.optString(EventKeys.AD_SOURCE), Advertising.AdType.fromInt(data.optInt(EventKeys.AD_TYPE)));
        }
        postEvent(decodeString(535, '\ud432', 9).intern(), data);
        // Removing the key lets the next display of this ad count as new instead of a repeat.
        lastShownTimes.remove(adUniqueKey);
        lastDisplayTime = data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis());
    }
    /**
     * A click counts toward the same counter as views and sets the clicked flag, so later views
     * stop adding to it. The count field is added only from the second count on.
     */
    public final void onAdClicked(JSONObject data) {
        String adUniqueKey = data.optString(EventKeys.AD_UNIQUE_ID, "");
        clickedAds.put(adUniqueKey, true);
        Integer count = impressionCounts.get(adUniqueKey);
        impressionCounts.put(adUniqueKey, (count != null ? count : 0) + 1);
        Integer impressionCount = impressionCounts.get(adUniqueKey);
        if ((impressionCount != null ? impressionCount : 0) > 1) {
            attachImpressionCount(data);
        }
        attachDuration(data);
        postEvent(decodeString(544, '\0', 13).intern(), data);
    }
    public final void onAdStarted(JSONObject data) {
        boolean isBannerOrNative = false;
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            isBannerOrNative = (type == Advertising.AdType.BANNER)
                    || (type == Advertising.AdType.NATIVE)
                    || (type == Advertising.AdType.NATIVE_HTML)
                    || (type == Advertising.AdType.EXTERNAL);
            if (!data.has(EventKeys.SESSION_DURATION)) {
                if (!isBannerOrNative) {
                    data.put(EventKeys.SESSION_DURATION, (data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - sessionStartTime));
                }
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(302, '\u3d28', 50).intern());
        }
        postEvent(decodeString(352, '\u946d', 11).intern(), data);
    }
    public final void onAdVideoComplete(JSONObject data) {
        boolean isBannerOrNative = false;
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
            isBannerOrNative = (type == Advertising.AdType.BANNER) || (
                    type == Advertising.AdType.NATIVE ||
                            type == Advertising.AdType.NATIVE_HTML ||
                            type == Advertising.AdType.EXTERNAL);
            if (!data.has(EventKeys.SESSION_DURATION)) {
                if (!isBannerOrNative) {
                    data.put(EventKeys.SESSION_DURATION,
                            (data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()) - sessionStartTime));
                }
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(363, '\u58dd', 48).intern());
        }
        postEvent(decodeString(411, '\0', 9).intern(), data);
    }
    /**
     * Fills the target package from the target URL when absent, otherwise falls back to the
     * advertiser id when its type is a package name. An installed package gets a flag field. A
     * package that is not installed has the payload saved in the cache under that package and is
     * marked as a new advertiser.
     */
    private void fillAdvertiserId(JSONObject data) {
        if (data.has(EventKeys.TARGET_URL)
                && !data.has(EventKeys.TARGET_PACKAGE)) {
            try {
                data.put(EventKeys.TARGET_PACKAGE,
                        Clock.extractSegment(data.optString(EventKeys.TARGET_URL)));
            } catch (JSONException ex) {
                LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(420, '\u945f', 35).intern() + ex.getLocalizedMessage());
            }
        }
        String advertiserId = data.optString(EventKeys.TARGET_PACKAGE);
        if (TextUtils.isEmpty(advertiserId)) {
            if (data.optInt(EventKeys.ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
                advertiserId = data.optString(EventKeys.ADVERTISER_ID);
            }
        }
        if (!TextUtils.isEmpty(advertiserId)) {
            if (adCache.getPackageInfoReader().isPackageInstalled(advertiserId)) {
                try {
                    data.put(decodeString(455, '\0', 9).intern(), true);
                } catch (JSONException ex) {
                    LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(464, '\ua552', 38).intern() + ex.getLocalizedMessage());
                }
            } else {
                // The saved copy is the payload as it stands at this point, before the
                // new-advertiser flag is added below.
                adCache.saveEntry(advertiserId,
                        data.optLong(EventKeys.TIMESTAMP, System.currentTimeMillis()),
                        data);
                try {
                    data.put(EventKeys.NEW_ADVERTISER, true);
                } catch (JSONException ex) {}
            }
        }
    }
    /**
     * Works only on the payload, with no instance state, and does nothing if an advertiser id is
     * already present. It reads the click URL, or the fallback URL if that is empty, and tries
     * three extractors in turn: package name, then the id type labelled Amazon, then host name as
     * domain. The first non-empty result sets both the id and its type.
     */
    private static void resolveAdvertiser(JSONObject data) {
        if (!data.has(EventKeys.ADVERTISER_ID)) {
            try {
                String sourceUrl = data.optString(EventKeys.CLICK_URL);
                if (TextUtils.isEmpty(sourceUrl)) {
                    sourceUrl = data.optString(EventKeys.FALLBACK_URL);
                }
                String packageName = Clock.extractSegment(sourceUrl);
                if (!TextUtils.isEmpty(packageName)) {
                    data.put(EventKeys.ADVERTISER_ID, packageName);
                    data.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                } else {
                    String amazonId = Clock.extractDomain(sourceUrl);
                    if (!TextUtils.isEmpty(amazonId)) {
                        data.put(EventKeys.ADVERTISER_ID, amazonId);
                        data.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.AMAZON_ID.getValue());
                    } else {
                        String domain = Clock.parseHost(sourceUrl);
                        if (!TextUtils.isEmpty(domain)) {
                            data.put(EventKeys.ADVERTISER_ID, domain);
                            data.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                        }
                    }
                }
            } catch (JSONException ex) {
                LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(502, '\u6411', 33).intern(), ex);
            }
        }
    }
    /**
     * Adds the current view and click count without changing it, so retries never affect the
     * count.
     */
    public final void onAdRetried(JSONObject data) {
        String adUniqueKey = data.optString(EventKeys.AD_UNIQUE_ID, "");
        Integer impressionCount = impressionCounts.get(adUniqueKey);
        if ((impressionCount != null ? impressionCount : 0) > 1) {
            attachImpressionCount(data);
        }
        attachDuration(data);
        postEvent(decodeString(557, '\0', 13).intern(), data);
    }
    /**
     * Example: two views make the count 1 then 2, and the second carries the count field; after a
     * click raises it to 3, further views leave it at 3 but still attach it.
     */
    public final void onAdViewed(JSONObject data) {
        String adUniqueKey = data.optString(EventKeys.AD_UNIQUE_ID, "");
        if (clickedAds.get(adUniqueKey) == null || !clickedAds.get(adUniqueKey)) {
            Integer count = impressionCounts.get(adUniqueKey);
            impressionCounts.put(adUniqueKey, (count != null ? count : 0) + 1);
        }
        Integer impressionCount = impressionCounts.get(adUniqueKey);
        if ((impressionCount != null ? impressionCount : 0) > 1) {
            attachImpressionCount(data);
        }
        attachDuration(data);
        resolveAdvertiser(data);
        postEvent(decodeString(570, '\0', 15).intern(), data);
    }
    public final void onAdTapped(JSONObject data) {
        attachDuration(data);
        postEvent(decodeString(585, '\uad53', 11).intern(), data);
    }
    public final void onAdHidden(JSONObject data) {
        postEvent(decodeString(596, '\0', 12).intern(), data);
    }
    public final void onAdMuted(JSONObject data) {
        postEvent(decodeString(608, '\0', 9).intern(), data);
    }
    public final void onAdSkipped(JSONObject data) {
        postEvent(decodeString(617, '\0', 13).intern(), data);
    }
    public final void onAdCompleted(JSONObject data) {
        fillAdvertiserId(data);
        postEvent(decodeString(630, '\0', 11).intern(), data);
    }
    public final void onAdStalled(JSONObject data) {
        postEvent(decodeString(641, '\0', 10).intern(), data);
    }
    public final void onAdBufferStarted(JSONObject data) {
        postEvent(decodeString(651, '\0', 11).intern(), data);
    }
    public final void onAdBufferEnded(JSONObject data) {
        postEvent(decodeString(662, '\0', 11).intern(), data);
    }
    public final void onAdResumed(JSONObject data) {
        postEvent(decodeString(673, '\uf536', 11).intern(), data);
    }
    public final void onAdPaused(JSONObject data) {
        postEvent(decodeString(684, '\0', 10).intern(), data);
    }
    public final void onAdLeftApp(JSONObject data) {
        postEvent(decodeString(694, '\u17ba', 11).intern(), data);
    }
    public final void onAdReturned(JSONObject data) {
        postEvent(decodeString(705, '\0', 15).intern(), data);
    }
    public final void onAdFinished(JSONObject data) {
        postEvent(decodeString(720, '\0', 13).intern(), data);
    }
    /**
     * Writes the current count for the payload's ad key, or 0 if the key was never counted, under
     * a fixed field name.
     */
    private void attachImpressionCount(JSONObject data) {
        try {
            String adUniqueKey = data.optString(EventKeys.AD_UNIQUE_ID, "");
            String key = decodeString(756, '\0', 7).intern();
            Integer count = impressionCounts.get(adUniqueKey);
            data.put(key,count != null ?count : 0);
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(763, '\ucc4a', 30).intern() + ex.getLocalizedMessage());
        }
    }
    /**
     * Adds the time elapsed since sessionStartTime, using the event timestamp or else the current
     * time, for non-persistent types only. An existing duration is kept. Example: session start
     * 5000 and timestamp 12000 gives 7000.
     */
    private void attachDuration(JSONObject data) {
        try {
            if (!data.has(EventKeys.SESSION_DURATION)) {
                 Advertising.AdType type = Advertising.AdType.fromInt(data.getInt(EventKeys.AD_TYPE));
                boolean isPersistent = (type == Advertising.AdType.BANNER)
                        || (type == Advertising.AdType.NATIVE)
                        || (type == Advertising.AdType.NATIVE_HTML)
                        || (type == Advertising.AdType.EXTERNAL);
                if (!isPersistent){
                    data.put(EventKeys.SESSION_DURATION,
                            (data.optLong(EventKeys.TIMESTAMP,
                                    System.currentTimeMillis()) - this.sessionStartTime));
                }
            }
        } catch (JSONException ex) {
            LogUtils.LogError(decodeString(69, '\u080d', 20).intern(),decodeString(793, '\0', 13).intern() + EventKeys.SESSION_DURATION + decodeString(806, '\u6555', 10).intern() + ex.getLocalizedMessage());
        }
    }
    /**
     * Every public event path ends here. The cache refresh runs first, so a replay can queue its
     * events before this one.
     */
    public final void postEvent(String eventName, JSONObject payload) {
        refreshAdCache();
        // An empty ad key is not sent
        if (payload.optString(EventKeys.AD_UNIQUE_ID, "").equals("")) {
            payload.remove(EventKeys.AD_UNIQUE_ID);
        }
        payload.optBoolean(EventKeys.IMPLIES_DISPLAY, false);
        // The implies-display flag is only an instruction to this class, so it is removed before
        // the payload leaves.
        payload.remove(EventKeys.IMPLIES_DISPLAY);

        // The payload object itself is captured, not copied; dispatchEvent runs later on the
        // handler's thread.
        handler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
              dispatchEvent(eventName, payload);
            }
        });
    }
    /**
     * Replays cached advertiser payloads at most once per refresh interval. lastRefreshTime is set
     * before loading, so the postEvent calls made from the load callback come back here within the
     * interval and do not start a second load.
     */
    private void refreshAdCache() {
        if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs) {
            lastRefreshTime = System.currentTimeMillis();
            adCache.loadEntries(new EventCache.LoadCallback() {
                private static int seedBits = 31;
                private static char[] alphabet = new char[0];
                private static boolean useCharKey = true;
                private static boolean useByteCipher = true;

                @Override
                public final void onEntriesLoaded(Map<String, JSONObject> map) {
                    Iterator<JSONObject> iterator = map.values().iterator();
                    try {
                        while (iterator.hasNext()) {
                            JSONObject json = iterator.next();
                            // Each cached payload is posted under one fixed event name, which
                            // again passes through postEvent's key and flag cleanup.
                            postEvent(decodeName(127, null, null, "").intern(), json);
                        }
                    } catch (UnsupportedEncodingException ex) {
                        // The encoding exception is checked, so it is wrapped to leave a callback
                        // that cannot declare it.
                        throw new RuntimeException(ex);
                    }
                }

                // Chooses its source by the static flags: cipher bytes first, then the plain key's
                // characters, then the int array. Each branch reads the source back to front,
                // looks up the dictionary at that value offset by salt (added for bytes,
                // subtracted otherwise), and subtracts the seed. An empty source yields an empty
                // string.
                private static String decodeName(int salt, String plainKey, int[] keySource, String cipher) throws UnsupportedEncodingException {
                    byte[] cipherBytes;
                    char[] keyChars;
                    if (cipher != null) {
                        cipherBytes = cipher.getBytes("ISO-8859-1");
                    } else {
                        cipherBytes = null;
                    }
                    if (plainKey != null) {
                        keyChars = plainKey.toCharArray();
                    } else {
                        keyChars = null;
                    }

                    int mixSeed = seedBits;
                    char[] dictionary = alphabet;

                    String result;
                    if (useByteCipher) {
                        char[] buffer = new char[cipherBytes.length];
                        for (int index = 0; index < buffer.length; index++) {
                            buffer[index] = (char) (dictionary[cipherBytes[buffer.length - 1 - index] + salt] - mixSeed);
                        }
                        result = new String(buffer);
                    } else if (useCharKey) {
                        char[] buffer = new char[keyChars.length];
                        for (int index = 0; index < buffer.length; index++) {
                            buffer[index] = (char) (dictionary[keyChars[buffer.length - 1 - index] - salt] - mixSeed);
                        }
                        result = new String(buffer);
                    } else {
                        char[] buffer = new char[keySource.length];
                        for (int index = 0; index < buffer.length; index++) {
                            buffer[index] = (char) (dictionary[keySource[buffer.length - 1 - index] - salt] - mixSeed);
                        }
                        result = new String(buffer);
                    }
                    return result;
                }
            });
        }
    }
    private static long decodeKey;

    /**
     * Builds each character by XOR of a table entry, the index times decodeKey, and the mask; only
     * the low 16 bits survive the char cast. seed plus length must stay within the 816 table
     * entries, and the highest call ends exactly there.
     */
    private static String decodeString(int seed, char mask, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (decodeTable[seed + i] ^ (i * decodeKey) ^ mask);
        }
        return new String(result);
    }
    private static char[] decodeTable;

    /**
     * Runs from the static initializer, so the table and key are set when the class loads, before
     * any constructor or event method can call decodeString.
     */
    private static void initDecodeTable() {
        try {
            char[] destination = new char[816];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(destination, 0, 816);
            decodeTable = destination;
            decodeKey = -2886942665379062712L;
        } catch (Throwable caught) {
            throw rethrow(caught);
        }
    }

    /**
     * Because of the unchecked generic cast, any Throwable, checked ones included, is thrown as it
     * is without wrapping. Declaring RuntimeException as the return type lets callers write throw
     * rethrow(e) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    static {
        initDecodeTable();
    }
}
