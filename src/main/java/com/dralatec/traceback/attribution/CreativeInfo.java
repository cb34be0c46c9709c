/*
 * Collects the URLs and type of one ad creative into seven de-duplicated lists and serializes them
 * as a JSON object. Each single-url add method drops null or empty strings and values already in
 * its list, keeping first-insertion order, and the list variants route through addUniqueUrls with
 * the same checks. toJSONObject writes only non-empty lists; for destination and final URLs it
 * puts the first entry as a single value, plus the whole list when there are two or more. The
 * static initializer runs initConstants before decodeString, so the log tag is built from tables
 * that are already set.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ICreativeInfo;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创意相关信息类
 */
public class CreativeInfo implements ICreativeInfo {
    /**
     * Lookup state read by decodeString; initConstants sets charBase, keyOffset, baseOffset and a
     * non-null byteTable, so after it runs decodeString takes its byteTable branches and never
     * reads shortTable.
     */
    private static short[] shortTable;
    private static int charBase;
    private static int keyOffset;
    private static byte[] byteTable;
    private static int baseOffset;
    /**
     * Tag passed to LogUtils when toJSONObject catches a JSONException.
     */
    private static final String logTag;

    /**
     * Every list starts empty and non-null, so the null checks in the add methods do not fire for
     * these fields; insertion order is the order toJSONObject emits.
     */
    private List<String> sourceUrls = new ArrayList();
    private List<String> destUrls = new ArrayList();
    private List<String> finalUrls = new ArrayList();
    private List<String> imageUrls = new ArrayList();
    private List<String> endCardImageUrls = new ArrayList();
    private List<String> iconUrls = new ArrayList();
    private List<String> videoUrls = new ArrayList();
    /**
     * Stays null until a non-null type is set; toJSONObject omits the type key while it is null.
     */
    private Advertising.CreativeType creativeType;

    static {
        // Must come first because decodeString reads the tables that initConstants assigns.
        initConstants();
        logTag = decodeString(-1625314936, (byte) -59, -60, (short) 16, 983024902).intern();
    }

    @Override
    public void addSourceUrl(String url) {
        if (this.sourceUrls != null) {
            // contains is a linear scan, so adding n urls one by one costs O(n²) overall; adding
            // "a" twice leaves a single entry.
            if (!TextUtils.isEmpty(url) && !this.sourceUrls.contains(url)) {
                this.sourceUrls.add(url);
            }
        }
    }

    @Override
    public void addSourceUrlList(List<String> urls) {
        // A null urls list is ignored, and duplicates inside urls collapse too, because the target
        // grows while the loop runs.
        addUniqueUrls(urls, this.sourceUrls);
    }

    @Override
    public void addDestUrl(String url) {
        if (this.destUrls != null) {
            if (!TextUtils.isEmpty(url) && !this.destUrls.contains(url)) {
                this.destUrls.add(url);
            }
        }
    }

    @Override
    public void addDestUrlList(List<String> urls) {
        addUniqueUrls(urls, this.destUrls);
    }

    @Override
    public void addFinalUrl(String url) {
        if (this.finalUrls != null) {
            if (!TextUtils.isEmpty(url) && !this.finalUrls.contains(url)) {
                this.finalUrls.add(url);
            }
        }
    }

    @Override
    public void addFinalUrlList(List<String> urls) {
        addUniqueUrls(urls, this.finalUrls);
    }

    @Override
    public void addImageUrl(String url) {
        if (this.imageUrls != null) {
            if (!TextUtils.isEmpty(url) && !this.imageUrls.contains(url)) {
                this.imageUrls.add(url);
            }
        }
    }

    @Override
    public void addImageUrlList(List<String> urls) {
        addUniqueUrls(urls, this.imageUrls);
    }

    @Override
    public void addEndCardImageUrl(String url) {
        if (this.endCardImageUrls != null) {
            if (!TextUtils.isEmpty(url) && !this.endCardImageUrls.contains(url)) {
                this.endCardImageUrls.add(url);
            }
        }
    }

    @Override
    public void addEndCardImageUrlList(List<String> urls) {
        addUniqueUrls(urls, this.endCardImageUrls);
    }

    @Override
    public void addIconUrl(String url) {
        if (this.iconUrls != null && !TextUtils.isEmpty(url) && !this.iconUrls.contains(url)) {
            this.iconUrls.add(url);
        }
    }

    @Override
    public void addIconUrlList(List<String> urls) {
        addUniqueUrls(urls, this.iconUrls);
    }

    @Override
    public void addVideoUrl(String url) {
        if (this.videoUrls == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            if (!this.videoUrls.contains(url)) {
                this.videoUrls.add(url);
            }
        }
    }

    @Override
    public void addVideoUrlList(List<String> urls) {
        addUniqueUrls(urls, this.videoUrls);
    }

    @Override
    public void setCreativeType(Advertising.CreativeType creativeType) {
        // A null argument keeps the previous type, so once a type is set it cannot be cleared
        // through this method.
        if (creativeType != null) {
            this.creativeType = creativeType;
        }
    }

    // Appends every non-empty url of sourceUrls that targetUrls does not contain yet
    private static void addUniqueUrls(List<String> sourceUrls, List<String> targetUrls) {
        if (sourceUrls != null) {
            Iterator<String> iterator = sourceUrls.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                // A null target turns every iteration into a no-op rather than stopping the loop.
                if (targetUrls != null) {
                    if (!TextUtils.isEmpty(url) && !targetUrls.contains(url)) {
                        targetUrls.add(url);
                    }
                }
            }
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            if (this.creativeType != null) {
                result.put(EventKeys.decodedString066, this.creativeType.getValue());
            }

            // Empty lists are left out entirely, so a reader of the JSON sees an absent key rather
            // than an empty array.
            if (this.sourceUrls.size() > 0) {
                result.put(EventKeys.decodedString035, new JSONArray(this.sourceUrls));
            }

            if (this.destUrls.size() > 0) {
                // Example: destUrls ["a","b"] yields decodedString030 = "a" and decodedString031 =
                // ["a","b"], while destUrls ["a"] yields only decodedString030 = "a".
                result.put(EventKeys.decodedString030, this.destUrls.get(0));
                if (this.destUrls.size() > 1) {
                    result.put(EventKeys.decodedString031, new JSONArray(this.destUrls));
                }
            }

            if (this.finalUrls.size() > 0) {
                result.put(EventKeys.decodedString032, this.finalUrls.get(0));
                if (this.finalUrls.size() > 1) {
                    result.put(EventKeys.decodedString033, new JSONArray(this.finalUrls));
                }
            }

            if (this.imageUrls.size() > 0) {
                result.put(EventKeys.decodedString041, new JSONArray(this.imageUrls));
            }

            if (this.endCardImageUrls.size() > 0) {
                result.put(EventKeys.decodedString042, new JSONArray(this.endCardImageUrls));
            }

            if (this.iconUrls.size() > 0) {
                result.put(EventKeys.decodedString039, new JSONArray(this.iconUrls));
            }

            if (this.videoUrls.size() > 0) {
                result.put(EventKeys.decodedString037, new JSONArray(this.videoUrls));
            }
        } catch (JSONException e) {
            LogUtils.LogError(logTag, decodeString(-1625314950, (byte) 108, -55, (short) 108, 983024871).intern(),
                    e);
        }

        return result;
    }

    /**
     * Builds a string of strLength characters: the first is charBase + offset, and each following
     * one adds a table entry (shifted by bitShift, then XORed with xorKey) to the previous
     * character. strLength is keyOffset + length unless that sum is -1, in which case it is read
     * from the table; zero or a negative value gives an empty string.
     */
    private static String decodeString(int offset, byte xorKey, int length, short bitShift, int startPos) {
        StringBuilder result = new StringBuilder();
        int strLength = keyOffset + length;
        boolean lengthFromTable = strLength == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                strLength = (byte) (byteTable[baseOffset + startPos] + keyOffset);
            } else {
                strLength = (short) (shortTable[baseOffset + startPos] + keyOffset);
            }
        }
        if (strLength > 0) {
            // Starts at the last table entry for this string and moves down by one per character;
            // the extra 1 skips the stored length entry when the length came from the table.
            int keyIndex = startPos + strLength - 2 + baseOffset + (lengthFromTable ? 1 : 0);
            char baseValue = (char) (charBase + offset);
            result.append(baseValue);
            for (int i = 1; i < strLength; ++i) {
                if (byteTable != null) {
                    // The compound assignment casts back to char, so the running value wraps
                    // modulo 65536.
                    baseValue += (byte) (byteTable[keyIndex] + bitShift) ^ xorKey;
                } else {
                    baseValue += (short) (shortTable[keyIndex] + bitShift) ^ xorKey;
                }
                keyIndex--;
                result.append(baseValue);
            }
        }

        return result.toString();
    }

    /**
     * Invoked from the static initializer and has to finish before any decodeString call.
     */
    static void initConstants() {
        byteTable = new byte[]{};
        charBase = 1625315019;
        keyOffset = 87;
        baseOffset = -983024871;
    }
}
