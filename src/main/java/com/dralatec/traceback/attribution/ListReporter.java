/*
 * Sends lists of strings as one JSON event through an EventSender. reportChunked first logs and
 * drops entries longer than a limit, while reportList sends the list as given. Both build the
 * payload with toJsonObject, which puts the strings into one JSONArray under a single key. Every
 * key, event name and log text comes from decodeString. All methods read and rewrite the shared
 * static counters stateIndex and stepCounter, and the parity of each mod-128 step picks between
 * code paths, so the path taken depends on earlier calls.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListReporter {

    /**
     * Shared counters kept in 0..127 by the % 128 steps; each step adds a constant to one counter
     * and stores the result in the other.
     */
    private static int stateIndex = 0;
    private static int stepCounter = 1;
    private static int shiftBase = 162;
    /**
     * Lookup table that decodeString indexes with each shifted input value before subtracting
     * shiftBase.
     */
    private static char[] alphabet = new char[]{};
    /**
     * These pick decodeString's branch: flagB true selects the byte path; with flagB false, flagA
     * false selects the int-array path and flagA true the key-character path.
     */
    private static boolean flagA = true;
    private static boolean flagB = true;

    /**
     * Failures inside, including a null list or a null entry, are caught and logged with the whole
     * list appended instead of reaching the caller.
     */
    public static void reportChunked(List<String> list, EventSender eventSink) {
        try {
            List<String> filteredList = new ArrayList<>();
            for (String item : list) {
                int i = stepCounter + 95;
                stateIndex = i % 128;
                // With stepCounter at 1, i is 96, which is even, so entries up to 50 characters
                // pass; an odd sum lowers the limit to 33.
                int limit = i % 2 == 0 ? 50 : 33;
                // Over-long entries are logged with their text and left out, and the kept entries
                // stay in their original order.
                if (item.length() > limit) {
                    LogUtils.ExtLogError(decodeString(127, null, null, "").intern(), new StringBuilder().append(decodeString(127, null, null, "").intern()).append(item).append(decodeString(127, null, null, "").intern()).toString());
                    int i2 = stepCounter + 83;
                    stateIndex = i2 % 128;
                } else {
                    filteredList.add(item);
                }
            }
            String key = decodeString(127, null, null, "").intern();
            // An event goes out only if at least one entry survived, so an empty or fully filtered
            // list sends nothing.
            if (filteredList.size() > 0) {
                int i = stepCounter + 73;
                stateIndex = i % 128;
                eventSink.sendEvent(key, toJsonObject(filteredList));
            }
        } catch (Exception e) {
            ErrorReporter.logError(decodeString(127, null, null, "").intern(), new StringBuilder().append(decodeString(127, null, null, "").intern()).append(list).toString(), e, true);
        }
    }

    /**
     * A null or empty list sends no event; an exception is logged with the list and ends the call
     * before the counter update at the end.
     */
    public static void reportList(List<String> list, EventSender eventSink) {
        try {
            String key = decodeString(127, null, null, "").intern();
            if (list != null) {
                int i = stepCounter + 69;
                stateIndex = i % 128;
                if (i % 2 != 0) {
                    int size = list.size();
                    // always throws ArithmeticException
                    int trap = 51 / 0;
                }
                if (list.size() > 0) {
                    eventSink.sendEvent(key, toJsonObject(list));
                }
            }
        } catch (Exception e) {
            ErrorReporter.logError(decodeString(127, null, null, "").intern(), new StringBuilder().append(decodeString(127, null, null, "").intern()).append(list).toString(), e, true);
            return;
        }
        int i = stateIndex + 25;
        stepCounter = i % 128;
        if (i % 2 == 0) {
            // always throws ArithmeticException
            int trap = 85 / 0;
        }
    }

    /**
     * Returns an empty object for a null or empty list, so the result is never null; otherwise
     * each string is copied in list order into one JSONArray stored under a single key.
     */
    private static JSONObject toJsonObject(List<String> list) {
        JSONObject eventData = new JSONObject();
        if (list != null) {
            int i = stepCounter + 65;
            stateIndex = i % 128;
            int i2 = i % 2;
            if (i2 != 0) {
                int size = list.size();
                // always throws NullPointerException
                int length = ((Object[]) null).length;
                if (size == 0) {
                    return eventData;
                }
            } else if (list.size() == 0) {
                return eventData;
            }

            JSONArray jsonArray = new JSONArray();
            for (String value : list) {
                int i3 = stateIndex + 29;
                stepCounter = i3 % 128;
                if (i3 % 2 != 0) {
                }
                jsonArray.put(value);
            }
            try {
                eventData.put(decodeString(127, null, null, "").intern(), jsonArray);
            } catch (JSONException e) {
                // The error is logged and the object is returned without the array, and the caller
                // still sends it.
                LogUtils.ExtLogError(decodeString(127, null, null, "").intern(), new StringBuilder().append(decodeString(127, null, null, "").intern()).append(e.getLocalizedMessage()).toString());
                return eventData;
            }
            int i4 = stepCounter + 25;
            stateIndex = i4 % 128;
            if (i4 % 2 != 0) {
            }
        }
        return eventData;
    }

    /**
     * Walks the chosen input back to front: each value is shifted by num (added on the byte path,
     * subtracted on the others), used as an index into alphabet, and reduced by shiftBase; for a
     * two-element input, output position 0 comes from element 1.
     */
    private static String decodeString(int num, String strKey, int[] numArray, String strData) {
        byte[] bytes;
        char[] chars;
        byte[] keyBytes;
        char[] reversedKeyChars;
        int shiftValue;
        int i2 = 0;
        if (strData != null) {
            int i3 = stepCounter + 5;
            stateIndex = i3 % 128;
            try {
                if (i3 % 2 != 0) {
                    bytes = strData.getBytes("");
                    // always throws NullPointerException
                    ((ListReporter) null).hashCode();
                } else {
                    bytes = strData.getBytes("");
                }
            } catch (UnsupportedEncodingException e) {
                throw rethrowUnchecked(e);
            }
            int i4 = stepCounter + 81;
            stateIndex = i4 % 128;
            if (i4 % 2 != 0) {
            }
        } else {
            bytes = null;
        }
        keyBytes = bytes;
        if (strKey != null) {
            chars = strKey.toCharArray();
        } else {
            chars = null;
        }
        char[] sourceChars = chars;
        reversedKeyChars = alphabet;
        shiftValue = shiftBase;
        if (!flagB) {
            if (!flagA) {
                char[] decryptedChars = new char[numArray.length];
                for (int i = 0; i < decryptedChars.length; i++) {
                    decryptedChars[i] = (char) (reversedKeyChars[numArray[decryptedChars.length - 1 - i] - num] - shiftValue);
                }
                return new String(decryptedChars);
            }
        } else {
            char[] decryptedChars = new char[keyBytes.length];
            while (true) {
                if (i2 < decryptedChars.length) {
                    decryptedChars[i2] = (char) (reversedKeyChars[keyBytes[decryptedChars.length - 1 - i2] + num] - shiftValue);
                    i2++;
                    int i3 = stateIndex + 41;
                    stepCounter = i3 % 128;
                    if (i3 % 2 != 0) {
                    }
                } else {
                    return new String(decryptedChars);
                }
            }
        }
        char[] sourceCharsReversed = new char[sourceChars.length];
        while (true) {
            if (i2 < sourceCharsReversed.length) {
                int i4 = stepCounter + 119;
                stateIndex = i4 % 128;
                if (i4 % 2 != 0) {
                }
                sourceCharsReversed[i2] = (char) (reversedKeyChars[sourceChars[sourceCharsReversed.length - 1 - i2] - num] - shiftValue);
                i2++;
            } else {
                return new String(sourceCharsReversed);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception propagates unchanged; the
        // return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
