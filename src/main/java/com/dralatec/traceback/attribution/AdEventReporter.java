/*
 * Turns ad lifecycle events into JSON objects and forwards each to one callback on the
 * AdEventDispatcher given at construction. Every payload starts as an envelope holding the ad's
 * identity hash, type and label; the requested, closed and reported events also carry the
 * advertiser ID fields. A JSONException is logged, and the partly filled object is still sent.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON payloads for ad events and hands them to the dispatcher.
 */
public final class AdEventReporter {

    private final AdEventDispatcher sink;

    public AdEventReporter(final AdEventDispatcher sink) {
        this.sink = sink;
    }

    /**
     * Sends displayed before reported, building two separate JSONObjects so each callback gets its
     * own instance.
     */
    public final void reportAll(final Object advertId, final Advertising.AdType kind, final String resolvedId) {
        sink.onAdDisplayed(buildEnvelope(advertId, kind));
        sink.onAdReported(buildPayload(advertId, kind, resolvedId));
    }

    public final void reportRequested(final Object advertId, final Advertising.AdType kind, final String resolvedId) {
        sink.onAdRequested(buildPayload(advertId, kind, resolvedId));
    }

    public final void reportClosed(final Object advertId, final Advertising.AdType kind, final String resolvedId) {
        sink.onAdClosed(buildPayload(advertId, kind, resolvedId));
    }

    private static JSONObject buildEnvelope(final Object advertId, final Advertising.AdType kind) {
        JSONObject payload = new JSONObject();
        try {
            // A null advertId throws NullPointerException here, which the JSONException handler
            // does not catch; a hash of 255 is stored as "ff".
            payload.put(EventKeys.OBJECT_ID, Integer.toHexString(advertId.hashCode()));
            Integer kindTag = null;
            if (kind != null) {
                kindTag = kind.getValue();
            }
            // With org.json, putting a null value removes the key, so a null kind leaves the ad
            // type field out.
            payload.put(EventKeys.AD_TYPE, kindTag);
            payload.put(EventKeys.LABEL, decode("").intern());
        } catch (JSONException ex) {
            LogUtils.LogError(decode("").intern(), decode("").intern(), ex);
        }
        return payload;
    }

    private static JSONObject buildPayload(final Object advertId, final Advertising.AdType kind, final String resolvedId) {
        JSONObject payload = buildEnvelope(advertId, kind);
        try {
            payload.put(EventKeys.ADVERTISER_ID, resolvedId);
            // The ID type is always the package-name value, whatever resolvedId holds.
            payload.put(EventKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
        } catch (JSONException ex) {
            LogUtils.LogError(decode("").intern(), decode("").intern(), ex);
        }
        return payload;
    }

    private static final long key = -6514847009709243348L;

    // Unscrambles an embedded string; the first four chars of the result serve as the XOR seed.
    private static String decode(String input) {
        char[] chars = null;
        if (input != null) {
            chars = input.toCharArray();
        }

        char[] decoded = CharShuffle.unscramble(key, chars);
        for (int i = 4; i < decoded.length; i++) {
            // The XOR result is a long, and the char cast keeps only its low 16 bits.
            decoded[i] = (char) ((int) decoded[i] ^ (int) decoded[i % 4] ^ (i - 4) * key);
        }

        // Skips the four seed chars, so only the chars after them form the returned string.
        String result = new String(decoded, 4, decoded.length - 4);
        return result;
    }

}
