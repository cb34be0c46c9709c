package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
  JSON helpers for copying, merging and truncating event details
*/
public final class JsonUtils {
    private static long decodeKey = 8669631954804071525L;

    /*
      Return a deep copy of the supplied JSONObject; the ignored key is kept
    */
    public static JSONObject deepCopy(JSONObject original) {
        return copyObject(original, false);
    }

    /*
      Return a deep copy of the supplied JSONObject, removing the ignored key if strip is set.
      A null or unparsable object yields an empty JSONObject.
    */
    public static JSONObject copyObject(JSONObject original, boolean strip) {
        if (original != null) {
            try {
                JSONObject copy = new JSONObject(new String(original.toString()));
                if (strip) {
                    copy.remove(EventKeys.ignoredKey);
                }
                return copy;
            } catch (JSONException e) {
                // falls through to an empty object
            }
        }
        return new JSONObject();
    }

    /*
      Shallow copy all keys from source into dest
    */
    public static JSONObject merge(JSONObject dest, JSONObject source) {
        return mergeInto(dest, source, false);
    }

    /*
      Shallow copy keys from source to dest,
      using put() to overwrite existing keys.
      If source is non-null and stripIgnoredKey is set, the ignored key is removed from dest afterwards.
    */
    public static JSONObject mergeInto(JSONObject dest,
                                       JSONObject source,
                                       boolean stripIgnoredKey) {
        if (source != null) {
            for (Iterator<String> iter = source.keys(); iter.hasNext();) {
                String key = iter.next();
                try {
                    dest.put(key, source.get(key));
                } catch (JSONException e) {
                    LogUtils.LogError(decodeString("").intern(),
                                      decodeString("").intern(), e);
                }
            }
            if (stripIgnoredKey) {
                dest.remove(EventKeys.ignoredKey);
            }
        }
        return dest;
    }

    /*
      Convert a JSONArray into a List if non-null,
      silently discarding null elements
    */
    public static <T> List<T> toList(JSONArray array) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object value = array.opt(i);
                if (value != null) {
                    list.add((T) value);
                }
            }
        }
        return list;
    }

    /**
     * Return the named string list if the JSONObject contains the named array,
     * else return the supplied default
     **/
    public static List<String> optStringList(
                                             JSONObject obj,
                                             String name,
                                             List<String> orDefault) {
        JSONArray keys = obj.optJSONArray(name);
        if (keys == null) {
            return orDefault;
        }
        return toList(keys);
    }

    /*
      Recursively traverse object, truncating strings to given size;
      keys whose string value is empty are removed
    */
    public static void truncateStrings(JSONObject object,
                                       int size) {
        JSONArray names = object.names();
        if (names == null)
            return;
        try {
            for (int i = 0; i < names.length(); i++) {
                String key = names.optString(i);
                String truncated = truncateValue(object.opt(key), size);
                if (truncated != null) {
                    if (truncated.equals("")) {
                        truncated = null;
                    }
                    object.put(key, truncated);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString("").intern(),
                              decodeString("").intern(), e);
        }
    }

    private static void truncateArray(JSONArray array,
                                      int size)
        throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            String truncated = truncateValue(array.opt(i), size);
            if (truncated != null) {
                array.put(i, truncated);
            }
        }
    }

    /*
      Truncate nested containers in place; for a string return its truncated form, else null
    */
    private static String truncateValue(Object value,
                                        int size)
        throws JSONException {
        if (value instanceof JSONObject) {
            truncateStrings((JSONObject) value, size);
        } else if (value instanceof JSONArray) {
            truncateArray((JSONArray) value, size);
        } else if (value instanceof String) {
            String text = (String) value;
            if (text.length() > size)
                text = (text.substring(0, size) + decodeString("").intern());
            return text;
        }
        return null;
    }

    /*
      Copy a JSONObject into a Map<String, String>, reading each value
      with getString(); returns null if a value cannot be read
    */
    public static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                map.put(key, json.getString(key));
            } catch (JSONException e) {
                return null;
            }
        }
        return map;
    }

    /*
      Construct a record of four named numbers; all are -1 when lastClickTime is negative
    */
    public static JSONObject buildRecord(
                                         int nClicks,
                                         int nImpressions,
                                         long lastClickTime,
                                         long lastImpressionTime) {
        JSONObject res = new JSONObject();
        if (lastClickTime > -1) {
            try {
                res.put(decodeString("").intern(), nClicks);
                res.put(decodeString("").intern(), nImpressions);
                res.put(decodeString("").intern(), lastClickTime);
                res.put(decodeString("").intern(), lastImpressionTime);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString("").intern(),
                                  decodeString("").intern(), e);
            }
        } else {
            try {
                res.put(decodeString("").intern(), -1);
                res.put(decodeString("").intern(), -1);
                res.put(decodeString("").intern(), -1);
                res.put(decodeString("").intern(), -1);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString("").intern(),
                                  decodeString("").intern(), e);
            }
        }
        return res;
    }

    /*
      Return true if the given string matches one of the regular expressions
      listed in the given JSONArray. If matchable or expressions is null, return false.
    */
    public static boolean matchesAny(String matchable,
                                     JSONArray expressions) {
        if (matchable != null && expressions != null) {
            for (int i = 0; i < expressions.length(); i++)
                if (matchable.matches(expressions.optString(i)))
                    return true;
        }
        return false;
    }

    /*
      Return the first key from requiredKeys that eventInfo contains, or null if none
    */
    public static String firstPresentKey(JSONObject eventInfo,
                                         JSONArray requiredKeys) {
        if (eventInfo != null && requiredKeys != null) {
            for (int i = 0; i < requiredKeys.length(); i++) {
                String name = requiredKeys.optString(i);
                if (eventInfo.has(name)) {
                    return name;
                }
            }
        }
        return null;
    }

    /*
      First char is the mask; each following char is xored with its index times the mask and the key
    */
    private static String decodeString(String original) {
        char[] elements = null;
        char[] result;
        if (original != null) {
            elements = original.toCharArray();
        }
        char mask = elements[0];
        result = new char[elements.length - 1];
        for (int i = 1; i < elements.length; i++)
            result[i - 1] =
                (char) (int) ((((int) elements[i]) ^ (i * mask)) ^ decodeKey);
        return new String(result);
    }
}
