/*
 * Handles the packages that the reader reports as installed, rebuilding each one's cached JSON
 * record with times measured against its first install time, then clears the store and delivers
 * the results. Each found package's raw record is looked up with the same prefixed key used when
 * saving, then parsed, adjusted and put into the result map shared with EntriesLoadedHandler. It
 * is removed from the store whether or not parsing succeeded. Then every loaded record that
 * filterExpired reports is removed, and the caller's LoadCallback receives the map.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class EntryUpdater implements PackageInfoReader.PackageNameCallback {

    /**
     * Character table that decodeText copies its source characters from, using an offset and
     * length.
     */
    private static char[] textTable = {};

    private HashMap<String, String> entries;
    private Map results;
    private EntriesLoadedHandler outer;

    EntryUpdater(EntriesLoadedHandler outer, HashMap allEntries, Map finalResult) {
        this.outer = outer;
        this.entries = allEntries;
        this.results = finalResult;
    }

    @Override
    public void onPackagesFound(final List<String> foundPackages) throws UnsupportedEncodingException {
        for (String packageName : foundPackages) {
            JSONObject resultObject;
            String entryResult = entries.get(EventCache.keyFor(packageName));
            // Read once per package and used as the reference time. Zero or less selects the
            // current-time branch below.
            long installTime = outer.eventCache.packageInfoReader.getFirstInstallTime(packageName);

            try {
                resultObject = new JSONObject(entryResult);
                if (installTime <= 0) {
                    // Stores the reference time minus (read value − expiryMillis). For example, a
                    // reference of 1,000,000,000 and a read value of 2,592,500,000 give
                    // 1,000,000,000 − 500,000 = 999,500,000.
                    resultObject.put(decodeText("", new int[]{}, false).intern(), System.currentTimeMillis() - (resultObject.getLong(decodeText("", new int[]{}, true).intern()) - EventCache.expiryMillis));
                } else {
                    resultObject.put(decodeText("", new int[]{}, false).intern(), installTime - (resultObject.getLong(decodeText("", new int[]{}, true).intern()) - EventCache.expiryMillis));
                }
                // This overwrites the field read just above with the install time, so that read
                // has to come first.
                resultObject.put(decodeText("", new int[]{}, true).intern(), outer.eventCache.getPackageInfoReader().getFirstInstallTime(packageName));
                results.put(packageName, resultObject);
            } catch (JSONException e) {
                LogUtils.LogError(decodeText("", new int[]{}, true).intern(), decodeText("", new int[]{}, false).intern() + e.getLocalizedMessage());
            }
            // Runs after the try/catch, so a record that fails to parse is still deleted and never
            // delivered.
            outer.eventCache.preferences.removeAsync(EventCache.keyFor(packageName));
        }

        // The entries map was not updated by the removals above, so this checks every record
        // originally loaded.
        for (String entryKey : EventCache.filterExpired(entries)) {
            outer.eventCache.preferences.removeAsync(entryKey);
        }
        // Runs once, after all removals have been requested.
        outer.callback.onEntriesLoaded(results);
    }

    // Decodes a string from the table: bit pattern, rotation, optional reversal and shift
    private static String decodeText(String pattern, int[] params, boolean reverse) throws UnsupportedEncodingException {
        // A null pattern skips the bit step and uses the copied characters as they are.
        byte[] bits = pattern != null ? pattern.getBytes("") : null;
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] source = new char[length];
        System.arraycopy(textTable, offset, source, 0, length);
        char[] decoded;
        if (bits != null) {
            decoded = new char[length];
            char previous = '\0';
            for (int index = 0; index < length; index++) {
                if (bits[index] == 1) {
                    // Each output character is twice the source character, plus the pattern bit,
                    // minus the previous output character. The first uses zero as the previous
                    // value.
                    decoded[index] = (char) ((source[index] << 1) + 1 - previous);
                } else {
                    decoded[index] = (char) ((source[index] << 1) - previous);
                }
                previous = decoded[index];
            }
        } else {
            decoded = source;
        }
        // Rotates left by rotation places. For example, length 5 with rotation 2 turns "abcde"
        // into "cdeab".
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = decoded[length - index - 1];
            }
        } else {
            result = decoded;
        }
        // Lowers every character by the shift after any reversal.
        if (shift > 0) {
            for (int index = 0; index < length; index++) {
                result[index] -= params[2];
            }
        }
        return new String(result);
    }
}
