/*
 * Intercepts each ad callback, adds an identifier and an event time to the event properties when
 * they are missing, writes a debug log entry, and then forwards the same properties object to the
 * registered listener. Subclasses supply only the identifier conversion, and all eight callbacks
 * follow the same three steps. Until setListener is given a non-null listener, events go to an
 * internal listener whose methods do nothing, so no callback needs its own null check.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class for ad events.
 * This class adds tracking fields to the event properties, logs the ad event that occurred
 * and forwards it to the set listener (or to a no-op listener when none is set).
 *
 * The identifier tracking field is provided by the abstract method: {@link #getIdentifier(Object)}
 *
 * @param <K> parameter type passed through to the listener
 * @param <T> identifier type passed through to the listener
 */
public abstract class AdListenerWrapper<K, T> implements IAdListener<K, T> {

    /**
     * Table and long key that decode combines to build the log tag, the log messages and each
     * event name at run time.
     */
    private static char[] encodedChars = {};
    private static long decodeKey = -8031313742342166044L;

    private IAdListener<K, T> listener;
    /**
     * Fallback target used whenever listener is null; every method is empty, so events are still
     * logged but then dropped.
     */
    private IAdListener<K, T> defaultListener = new IAdListener<K, T>() {
        @Override
        public final void onAdDisplayed(JSONObject additionalProperties, K params, T identifier) {

        }

        @Override
        public final void onAdDisplayedExtra(JSONObject additionalProperties, K params, T identifier) {

        }

        @Override
        public final void onAdClickedFromJs(JSONObject additionalProperties, K params, Object idObj, T identifier) {

        }

        @Override
        public final void onAdClicked(JSONObject additionalProperties, K params, Object idObj, T identifier) {

        }

        @Override
        public final void onAdClosed(JSONObject additionalProperties, K params, T identifier) {

        }

        @Override
        public final void onViewAttached(JSONObject additionalProperties, K params, T identifier) {

        }

        @Override
        public final void onWebChromeClientEvent(JSONObject additionalProperties, K params, Object obj, T identifier) {

        }

        @Override
        public final void onCustomEvent(JSONObject additionalProperties, K params, T identifier) {

        }
    };

    public AdListenerWrapper() {}

    /**
     * Replaces any earlier listener; passing null routes later events back to the no-op default.
     */
    public final void setListener(IAdListener<K, T> listener) {

        this.listener = listener;
    }

    /**
     * Called by addTrackingFields only when the properties lack the L$TBVER key, and its result
     * becomes that key's value.
     */
    protected abstract String getIdentifier(T identifier);

    @Override
    public void onAdDisplayed(JSONObject additionalProperties, K params, T identifier) {
        // The caller's object is modified in place and passed on, so the listener and the caller
        // both see the added fields.
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        // Logging runs before forwarding, so the entry is written even if the listener then
        // throws.
        logEvent(decode(13, '\uddd3', 0).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onAdDisplayed(tbAdProps, params, identifier);
    }

    @Override
    public void onAdDisplayedExtra(JSONObject additionalProperties, K params, T identifier) {
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        logEvent(decode(19, '\u0325', 13).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onAdDisplayedExtra(tbAdProps, params, identifier);
    }

    @Override
    public void onAdClickedFromJs(JSONObject additionalProperties, K params, Object idObj, T identifier) {
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        logEvent(decode(11, '\u4106', 32).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onAdClickedFromJs(tbAdProps, params, idObj, identifier);
    }

    @Override
    public void onAdClicked(JSONObject additionalProperties, K params, Object idObj, T identifier) {
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        logEvent(decode(19, '\0', 43).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onAdClicked(tbAdProps, params, idObj, identifier);
    }

    @Override
    public void onAdClosed(JSONObject additionalProperties, K params, T identifier) {
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        logEvent(decode(9, '\ua7d3', 62).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onAdClosed(tbAdProps, params, identifier);
    }

    @Override
    public void onViewAttached(JSONObject additionalProperties, K params, T identifier) {
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        logEvent(decode(14, '\ue840', 71).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onViewAttached(tbAdProps, params, identifier);
    }

    @Override
    public void onWebChromeClientEvent(JSONObject additionalProperties, K params, Object obj, T identifier) {
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        logEvent(decode(10, '\u84a3', 85).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onWebChromeClientEvent(tbAdProps, params, obj, identifier);
    }

    @Override
    public void onCustomEvent(JSONObject additionalProperties, K params, T identifier) {
        JSONObject tbAdProps =
                addTrackingFields(additionalProperties, identifier);
        logEvent(decode(13, '\u4040', 95).intern(), tbAdProps);
        (listener == null ? defaultListener : listener)
                .onCustomEvent(tbAdProps, params, identifier);
    }

    private void logEvent(String name, JSONObject tbAdProps) {
        // The tag comes from the table, and the message is the runtime subclass name, a short
        // separator and the event name, so entries show which subclass handled the event.
        LogUtils.LogDebug(decode(21, '\ud47e', 108).intern(),
                getClass().getName() + decode(3, '\uc2df', 129).intern() + name, tbAdProps);
    }

    private JSONObject addTrackingFields(JSONObject additionalProperties, T identifier) {
        // Only JSONException is caught, so null properties throw a NullPointerException out of the
        // calling callback before logging or forwarding.
        try {
            // Existing values are kept: if a caller already set L$TBVER, getIdentifier is not
            // called at all.
            if (!additionalProperties.has(EventKeys.L$TBVER)) {
                additionalProperties.put(EventKeys.L$TBVER, getIdentifier(identifier));
            }
            if (!additionalProperties.has(EventKeys.L$EVTTIME)) {
                additionalProperties.put(EventKeys.L$EVTTIME, Clock.currentTimeMillis());
            }
        } catch (JSONException e) {
            // The error is logged and swallowed, so the event is still forwarded with whatever
            // fields were added before the failure.
            LogUtils.LogError(decode(21, '\ud47e', 108).intern(), decode(25, '\u34a5', 132).intern(), e);
        }
        return additionalProperties;
    }

    // Decodes a string of the given length from the encoded table, starting at offset.
    private static String decode(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is table[offset + index] XOR (index * decodeKey) XOR key, cut to 16
            // bits; at index 0 the middle term is zero, so the first char is just table[offset]
            // XOR key. Callers use adjacent ranges (13 chars at 0, 19 at 13, 11 at 32), and offset
            // plus length past the table's end throws ArrayIndexOutOfBoundsException.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }
}
