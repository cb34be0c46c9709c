/*
 * Gathers details about the host app and its runtime: a permission check, package metadata written
 * into a caller's JSONObject, and a probe of which classes can be loaded. Every JSON key, log tag
 * and class name comes from decodeString, which reads the shared char table. All methods also
 * update the shared static counters callCounter and stateIndex, kept in 0 to 127 by modulo 128.
 * Their parity picks branches here and in decodeString, so results can depend on earlier calls.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageUtils {
    /**
     * Rewritten by decodeString and putPackageInfo, and its parity steers the branch choices that
     * follow.
     */
    private static int callCounter = 0;
    private static int stateIndex = 1;
    private static char[] decodeTable = {};
    private static long decodeSeed = 1407785443288229107L;

    /**
     * Returns true only when checkCallingOrSelfPermission reports 0, which is
     * PackageManager.PERMISSION_GRANTED, and false for any other result.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        if (context.checkCallingOrSelfPermission(permission) != 0) {
            int counter = callCounter + 15;
            stateIndex = counter % 128;
            if (counter % 2 == 0) {
                // Deliberate ArithmeticException on this counter state
                int trap = 16 / 0;
            }
        } else {
            int counter = callCounter + 113;
            stateIndex = counter % 128;
            granted = true;
        }
        return granted;
    }

    /**
     * Each field is written in its own try block, so a failed lookup or put is logged and the
     * later fields are still attempted.
     */
    public static void putPackageInfo(Context context, JSONObject jsonObj) {
        int counter = callCounter + 63;
        stateIndex = counter % 128;
        String logSrc = decodeString(2, '\uaa4d', 15).intern();
        String packageName = context.getPackageName();
        try {
            jsonObj.put(decodeString(0, '\0', 2).intern(), packageName);
            int next = stateIndex + 109;
            callCounter = next % 128;
        } catch (JSONException ex) {
            LogUtils.LogError(logSrc, decodeString(17, '\u7070', 34).intern(), ex);
        }
        PackageManager manager = context.getPackageManager();
        try {
            // getInstallerPackageName can return null, and org.json's put with a null value
            // removes the key instead of storing it.
            jsonObj.put(decodeString(51, '\0', 2).intern(), manager.getInstallerPackageName(packageName));
        } catch (JSONException ex2) {
            LogUtils.LogDebug(logSrc, decodeString(53, '\0', 52).intern() + ex2.getLocalizedMessage());
        }

        try {
            PackageInfo pInfo = manager.getPackageInfo(packageName, 0);
            // versionCode is stored as a decimal string, not as a number.
            jsonObj.put(decodeString(105, '\u1fc1', 2).intern(), Integer.toString(pInfo.versionCode));
            jsonObj.put(decodeString(107, '\0', 2).intern(), pInfo.versionName);
        } catch (PackageManager.NameNotFoundException ex3) {
            LogUtils.LogDebug(logSrc, decodeString(109, '\u2d6d', 33).intern() + packageName + decodeString(142, '\u8831', 10).intern() + ex3.getLocalizedMessage());
        } catch (JSONException ex4) {
            LogUtils.LogDebug(logSrc, decodeString(152, '\0', 46).intern() + ex4.getLocalizedMessage());
        }

        try {
            // This second lookup throws the same NameNotFoundException as the one above, so it
            // reuses the same log text.
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            jsonObj.put(decodeString(198, '\u4b82', 2).intern(), manager.getApplicationLabel(appInfo).toString());
        } catch (PackageManager.NameNotFoundException ex5) {
            LogUtils.LogDebug(logSrc, decodeString(109, '\u2d6d', 33).intern() + packageName + decodeString(142, '\u8831', 10).intern() + ex5.getLocalizedMessage());
        } catch (JSONException ex6) {
            LogUtils.LogDebug(logSrc, decodeString(200, '\uc1bb', 43).intern() + ex6.getLocalizedMessage());
        }
    }

    /**
     * Counter parity chooses which class name is probed first. If that class is missing, a second
     * one is tried, and if neither loads, a fallback value is returned. With callCounter at 0,
     * counter is 63, which is odd, so the else branch runs.
     */
    public static String detectEngine() {
        int counter = callCounter + 63;
        stateIndex = counter % 128;
        boolean even = counter % 2 == 0;
        String str;
        try {
            if (even) {
                Class.forName(decodeString(15951, '\ub5eb', 6).intern());
                str = decodeString(9354, '\0', 0).intern();
            } else {
                Class.forName(decodeString(243, '\ub5eb', 30).intern());
                str = decodeString(273, '\0', 1).intern();
            }
        } catch (ClassNotFoundException ex) {
            try {
                Class.forName(decodeString(274, '\0', 49).intern());
                str = decodeString(323, '\u5844', 1).intern();
            } catch (ClassNotFoundException ex2) {
                str = decodeString(324, '\u38af', 1).intern();
            }
        }
        return str;
    }

    // Decodes an obfuscated string from the character table
    private static String decodeString(int offset, char mask, int length) {
        int first = stateIndex + 51;
        callCounter = first % 128;
        char[] result = new char[length];
        int second = stateIndex + 117;
        callCounter = second % 128;
        int pos = 0;
        // The branch depends on the parity of stateIndex + 119. For example, stateIndex 1 gives
        // 120, which is even, so the table entry at offset plus pos is XORed with pos times
        // decodeSeed and with mask, and pos advances by one. The cast to char keeps only the low
        // 16 bits of the long result.
        while (pos < length) {
            int step = stateIndex + 119;
            callCounter = step % 128;
            if (step % 2 == 0) {
                result[pos] = (char) (int) (decodeTable[offset + pos] ^ pos * decodeSeed ^ mask);
                pos++;
            } else {
                result[pos] = (char) (int) (decodeTable[offset >>> pos] + (pos | decodeSeed) + mask);
                pos += 71;
            }
        }
        return new String(result);
    }
}
