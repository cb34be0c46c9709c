/*
 * Keeps one config JSON object that fetchConfig fills from a ValueLoader, first from the value it
 * returns at once and later from the one its listener delivers, and exposes keyed reads with fixed
 * fallbacks. The object starts empty and is only replaced by a successful parse, so each getter
 * returns its fallback until some value parses. RemoteConfigReader appends its own entries to the
 * lists it gets from getHosts and getPaths.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore {

    // Uses the value available now and replaces it when the listener delivers a new one.
    final void fetchConfig(final ValueLoader fetcher, final Runnable onDone) {
        // fetchDirect returns a value now and may later call the listener; onDone runs only inside
        // that callback, even when the delivered value is empty or fails to parse.
        String raw = fetcher.fetchDirect(decodeString(35, '\u7420', 9).intern(),
                decodeString(44, '\0', 3).intern(),
                new OnValueReceivedListener() {
                    @Override
                    public void onValueReceived(String key, final String value) {
                        if (!TextUtils.isEmpty(value))
                            try {
                                config = new JSONObject(value);
                            } catch (JSONException ignored) {
                            }
                        onDone.run();
                    }
                });
        // A returned value that is empty or not valid JSON leaves the previous config in place.
        if (!TextUtils.isEmpty(raw)) {
            try {
                config = new JSONObject(raw);
            } catch (JSONException ignored) {
            }
        }

    }

    final List<String> getDefaultList() {
        return JsonUtils.optStringList(config, decodeString(47, '\u17c2', 3).intern(), keyList);
    }


    final int getRetryCount() {
        return config.optInt(decodeString(50, '\0', 4).intern(), retryCount);
    }

    final List<String> getDisabledConnectorNames() {
        return JsonUtils.optStringList(config, decodeString(54, '\u7fa9', 3).intern(), defaultList);
    }

    final int getLimit() {
        return config.optInt(decodeString(57, '\0', 4).intern(), limit);
    }

    public final List<String> getHosts() {
        // The fallback is a new list on each call, so callers that add to it do not change later
        // results.
        return JsonUtils.optStringList(config, decodeString(61, '\0', 3).intern(), new ArrayList<String>());
    }

    public final List<String> getPaths() {
        return JsonUtils.optStringList(config, decodeString(64, '\ud9f0', 3).intern(), new ArrayList<String>());
    }

    public final JSONObject getSubConfig() {
        JSONObject sub = config.optJSONObject(decodeString(67, '\0', 6).intern());
        return sub == null ? new JSONObject() : sub;
    }

    // A config JSON has arrived, from the cache or the server.
    final boolean isLoaded() {
        // This counts keys, so a parsed but empty JSON object still reads as not loaded.
        return config.length() > 0;
    }

    private final List<String> keyList = Arrays.asList(decodeString(0, '\u95cb', 20).intern(),
            decodeString(20, '\0', 15).intern(), "");

    private final List<String> defaultList = new ArrayList<>();

    private final int retryCount = 2    ;

    private final int limit = 7;

    public ConfigStore() {
        config = new JSONObject();
    }

    private JSONObject config;

    private static char[] charKeys = {};

    private static long longKey = -7322153991902080220L ;

    // Decodes an obfuscated string constant.
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
            chars[i] = (char) ((int) (charKeys[offset + i] ^ i * longKey ^ key));
        return new String(chars);
    }

}
