/*
 * Stores one JSON record per entry in a key/value store under a shared key prefix, stamping each
 * with an expiry 30 days after the given timestamp. saveEntry writes a record. updateEntry
 * asynchronously reads a record back, sets one field to a new timestamp and removes another.
 * loadEntries starts a chain: EntriesLoadedHandler, then the package reader, then EntryUpdater,
 * and only then the caller's LoadCallback. Store names and JSON field names come from
 * decodeString, which needs the table that the static initializer fills when the class loads.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class EventCache {
    final PackageInfoReader packageInfoReader;
    final KeyValueStore preferences;

    /**
     * 30 days is 2,592,000,000 ms. EntryUpdater also uses this to undo the offset that saveEntry
     * adds.
     */
    static final long expiryMillis = TimeUnit.DAYS.toMillis(30);

    public EventCache(Context context) {
        this.packageInfoReader = new PackageInfoReader(context);
        this.preferences = new KeyValueStore(context,
                decodeString(0, '\0', 30).intern(),
                decodeString(30, '\u7845', 29).intern());
    }

    public final PackageInfoReader getPackageInfoReader() {
        return this.packageInfoReader;
    }

    public final void saveEntry(String entryId, long timestamp, JSONObject params) {
        JSONObject transformedParams = JsonUtils.copyObject(params, true);

        // For example, a timestamp of 1,000 gives an expiry of 2,592,001,000.
        Long expiryTimestamp = timestamp + expiryMillis;

        try {
            transformedParams.put(decodeString(59, '\u7a08', 9).intern(), expiryTimestamp);
            transformedParams.put(decodeString(68, '\u2c0b', 3).intern(), timestamp);
            transformedParams.put(decodeString(71, '\uac22', 4).intern(), false);
        } catch (JSONException e) {
            // The record is still saved below even if one of the puts failed, because the write
            // sits outside the try.
            LogUtils.LogError(decodeString(75, '\0', 24).intern(), decodeString(99, '\u8256', 38).intern() + e.getLocalizedMessage());
        }

        // Same key as keyFor(entryId), which is how EntryUpdater later finds the record.
        preferences.putString(decodeString(188, '\0', 19).intern() + entryId, transformedParams.toString());
    }

    public final void loadEntries(final LoadCallback callback) {
        // Returns at once. Results arrive only through the callback chain.
        preferences.getMapAsync(decodeString(188, '\0', 19).intern() + decodeString(137, '\0', 1).intern(), new EntriesLoadedHandler(this, callback));
    }

    // Returns the keys of all entries whose stored expiry time has passed
    static List<String> filterExpired(Map<String, String> allEntries) {
        List<String> entriesToRemove = new ArrayList<>();
        for (String key : allEntries.keySet()) {
            try {
                JSONObject entryJson = new JSONObject(allEntries.get(key));
                // optLong gives 0 when the field is missing, so such records always count as
                // expired. Records that fail to parse are logged and left out.
                if(System.currentTimeMillis() > entryJson.optLong(decodeString(59, '\u7a08', 9).intern())) {
                    entriesToRemove.add(key);
                }
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(75, '\0', 24).intern(), decodeString(138, '\u0a26', 50).intern() + e.getLocalizedMessage());
            }
        }
        return entriesToRemove;
    }

    public final void updateEntry(String entryId, long timestamp) {
        final String fullKey = decodeString(188, '\0', 19).intern() + entryId;
        preferences.getStringAsync(fullKey, new KeyValueStore.StringCallback() {
            private final char[] localTable = {};
            private final long localKey = 1767706539178333701L;

            @Override
            public void onResult(String result) {
                // A missing record leaves the store unchanged, and JSON errors are dropped without
                // logging.
                if (result != null) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        resultJson.put(decodeLocalString(0, '\0', 3).intern(), timestamp);
                        resultJson.remove(decodeLocalString(3, '\0', 4).intern());
                        preferences.putStringAsync(fullKey, resultJson.toString());
                    } catch (JSONException ignored) {
                    }
                }
            }

            // Decodes strings with this callback's own table and key
            private String decodeLocalString(int offset, char mask, int length) {
                final char[] chars = new char[length];

                for (int index = 0; index < length; index++) {
                    // XORs each table character with its index times the key, cut down to a char,
                    // and with the mask.
                    chars[index] = (char) (localTable[offset + index] ^ (index * localKey) ^ mask);
                }

                return new String(chars);
            }
        });
    }

    public interface LoadCallback {
        void onEntriesLoaded(Map<String, JSONObject> entries);
    }

    public static String keyFor(String packageName) {
        // Prefix followed by the raw package name, matching the key format that saveEntry writes.
        return decodeString(188, '\0', 19).intern() + packageName;
    }

    private static char[] decodeTable;
    private static long decodeKey;

    static String decodeString(int i, char c, int i2) {
        final char[] cArr = new char[i2];

        for (int i3 = 0; i3 < i2; i3++) {
            // Same scheme as the callback's local decoder, applied to the class-wide table and
            // key.
            cArr[i3] = (char) (decodeTable[i + i3] ^ (i3 * decodeKey) ^ c);
        }

        return new String(cArr);
    }

    static void initTables() {
        decodeTable = new char[]{};
        decodeKey = 6575326855527607023L;
    }

    static {
        // Fills the table and key when the class loads, before the constructor or any static
        // method can call decodeString.
        initTables();
    }
}
