/*
 * Turns the section JSON set on this holder into a TraceConfig. buildConfig reads numeric fields
 * with fallbacks, merges host and path lists with the owner ConfigStore's, and picks a name and
 * value from a nested object. setJson and setOwner must both have been called before buildConfig,
 * since it uses getJson and getOwner without null checks.
 */
package com.dralatec.traceback.attribution;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteConfigReader extends JsonHolder {

    private final String primaryKey = decodeString(0, '\u17bd', 7).intern();

    private final String secondaryKey = decodeString(7, '\ucb3b', 9).intern();

    private final int defaultBatchSize = 40 ;

    private final int defaultPort = 9850 ;

    /**
     * 120 seconds gives a fallback of 120000 ms.
     */
    private final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(120L);

    public RemoteConfigReader(ConfigStore owner) {
        setOwner(owner);
    }

    /**
     * A missing key gives an empty list; each element goes through optString, so non-string
     * elements are kept as their string form.
     */
    private List<String> readStringArray() {
        List<String> result = new ArrayList<>();
        JSONArray array = getJson().optJSONArray(decodeString(31, '\0', 3).intern());
        if (array != null) {
            for (int i = 0; i < array.length(); i++)
                result.add(array.optString(i));
        }
        return result;
    }

    public final TraceConfig buildConfig(boolean enabled) {
        // Missing or non-numeric keys give the fallbacks: the 120000 ms timeout, 40 retries, code
        // 9850 and zero for the three timestamps.
        TraceConfig config = new TraceConfig()
                .setTimeoutMillis(getJson().optInt(decodeString(16, '\0', 3).intern(), timeoutMillis))
                .setRetryCount(getJson().optInt(decodeString(19, '\0', 3).intern(), 40))
                .setCode(getJson().optInt(decodeString(22, '\u8cdf', 3).intern(), 9850))
                .setLastUpdate(getJson().optLong(decodeString(39, '\u6e89', 3).intern(), 0L))
                .setStartTime(getJson().optLong(decodeString(44, '\uc959', 2).intern(), 0L))
                .setEndTime(getJson().optLong(decodeString(42, '\ue1d9', 2).intern(), 0L));

        // The owner's hosts come first and this section's are appended after them; paths are
        // merged the same way below.
        List<String> hosts = getOwner().getHosts();
        hosts.addAll(JsonUtils.optStringList(getJson(), decodeString(25, '\u958e', 3).intern(), new ArrayList<String>()));
        config = config.setHosts(hosts);

        List<String> paths = getOwner().getPaths();
        paths.addAll(JsonUtils.optStringList(getJson(), decodeString(28, '\0', 3).intern(), new ArrayList<String>()));
        config = config.setPaths(paths)
                .setTags(readStringArray());

        String name;
        JSONObject primaryJson = getJson().optJSONObject(decodeString(34, '\0', 3).intern());
        // Without the nested object or its key, the name falls back to the same decoded string
        // held in primaryKey.
        if (primaryJson != null)
            name = primaryJson.optString(decodeString(37, '\u8b0c', 1).intern(), decodeString(0, '\u17bd', 7).intern());
        else
            name = decodeString(0, '\u17bd', 7).intern();

        config = config.setName(name);

        String value;
        JSONObject secondaryJson = getJson().optJSONObject(decodeString(34, '\0', 3).intern());
        // Likewise the value falls back to the string held in secondaryKey.
        if (secondaryJson != null)
            value = secondaryJson.optString(decodeString(38, '\0', 1).intern(), decodeString(7, '\ucb3b', 9).intern());
        else
            value = decodeString(7, '\ucb3b', 9).intern();
        config = config.setValue(value);

        // The enabled flag comes from the caller, not from the JSON.
        return config.setEnabled(enabled);
    }

    private static char[] charKeys = {};

    private static long longKey = -8605205982801105099L ;

    // Decodes an obfuscated string constant.
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
            chars[i] = (char) ((int) (charKeys[offset + i] ^ i * longKey ^ key));
        return new String(chars);
    }
}
