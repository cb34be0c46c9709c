package com.dralatec.traceback.attribution;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonRecord is a json object with an id and an additional flag.
 */
public final class JsonRecord {
    private JSONObject data;
    private String id;
    private boolean flag;
    // Counters advanced on every call; some of their parities raise exceptions.
    private static int lastState = 0;
    private static int nextState = 1;
    private static char separator = '\u0003';
    private static char[] alphabet = new char[]{};

    /**
     * Constructs a JsonRecord and assigns a UUID to it. The record is marked with flag -- false
     */
    JsonRecord(JSONObject data) {
        this(data, false, UUID.randomUUID().toString());
    }

    /**
     * Constructs a JsonRecord with the pre-defined ID and flag.
     */
    JsonRecord(JSONObject data, boolean flag, String id) {
        this.data = data;
        this.flag = flag;
        this.id = id;
    }

    /**
     * Converts the record to a json object. Data and id are assigned as fields.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decodeString(8, "", (byte) 30).intern(), data);
        json.put(decodeString(4, "", (byte) 97).intern(), id);
        int state = nextState + 9;
        lastState = state % 128;
        if (state % 2 != 0) {
            int unused = 36 / 0;
        }
        return json;
    }

    public final JSONObject getData() {
        int state = nextState + 91;
        lastState = state % 128;
        JSONObject result = data;
        state = nextState + 71;
        lastState = state % 128;
        return result;
    }

    public final String getId() {
        int state = nextState + 115;
        lastState = state % 128;
        String str = id;
        if (state % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return str;
    }

    /**
     * Decodes an encoded string constant of the given length.
     */
    private static String decodeString(int seed, String cipher, byte cipher2) {
        int state = nextState + 115;
        lastState = state % 128;
        if (state % 2 != 0) {
            int unused = 17 / 0;
        }
        char[] cipherChar = cipher == null ? null : cipher.toCharArray();
        char[] table = alphabet;
        char key = separator;
        char[] plain = new char[seed];
        if (seed % 2 != 0) {
            int inner = lastState + 29;
            nextState = inner % 128;
            if (inner % 2 == 0) {
                seed += 119;
                plain[seed] = (char) (cipherChar[seed] * cipher2);
            } else {
                seed--;
                plain[seed] = (char) (cipherChar[seed] - cipher2);
            }
        }
        if (seed > 1) {
            for (int aIndex = 0; aIndex < seed; aIndex += 2) {
                char first = cipherChar[aIndex];
                char second = cipherChar[aIndex + 1];
                if (first == second) {
                    plain[aIndex] = (char) (first - cipher2);
                    plain[aIndex + 1] = (char) (second - cipher2);
                } else {
                    int index1 = Arithmetic.divide(first, key);
                    int searchIndex = Arithmetic.remainder(first, key);
                    int index2 = Arithmetic.divide(second, key);
                    int searchIndex2 = Arithmetic.remainder(second, key);
                    if (searchIndex == searchIndex2) {
                        int previous1 = Arithmetic.previousIndex(index1, key);
                        int previous2 = Arithmetic.previousIndex(index2, key);
                        int offset1Index =
                                Arithmetic.multiplyAdd(previous1, searchIndex, key);
                        int offset1Index2 =
                                Arithmetic.multiplyAdd(previous2, searchIndex2, key);
                        plain[aIndex] = table[offset1Index];
                        plain[aIndex + 1] = table[offset1Index2];
                    } else if (index1 != index2) {
                        int removedIndex =
                                Arithmetic.multiplyAdd(index1, searchIndex2, key);
                        int removedIndex2 =
                                Arithmetic.multiplyAdd(index2, searchIndex, key);
                        plain[aIndex] = table[removedIndex];
                        plain[aIndex + 1] = table[removedIndex2];
                    } else {
                        int previous1 = Arithmetic.previousIndex(searchIndex, key);
                        int previous2 = Arithmetic.previousIndex(searchIndex2, key);
                        int removedIndex3 =
                                Arithmetic.multiplyAdd(index1, previous1, key);
                        int removedIndex4 =
                                Arithmetic.multiplyAdd(index2, previous2, key);
                        plain[aIndex] = table[removedIndex3];
                        plain[aIndex + 1] = table[removedIndex4];
                        int inner = nextState + 61;
                        lastState = inner % 128;
                    }
                }
            }
        }
        return new String(plain);
    }
}
