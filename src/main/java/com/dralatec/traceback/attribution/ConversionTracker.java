/*
 * Hooks a wrapper listener into the AppsFlyer SDK so that install conversion data goes to an
 * EventSink and also reaches whatever listener the app had registered, with a referrer-based
 * fallback. load posts LoadTask, which installs ForwardingListener, and RetryTask five seconds
 * later. LoadTask, RetryTask and DispatchTask coordinate through the plain, unsynchronized
 * listenerRegistered, listenerReady and attempts fields. parseReferrer and parseJsonMap turn a
 * stored referrer into a string map for the fallback path. Keys, separators, log texts and the
 * date pattern are all produced at runtime by decodeString.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConversionTracker implements ReferrerLoader {
    private static char[] cipherChars = {};
    private static long cipherSeed = 5502548875724407992L;

    /**
     * Set by DispatchTask once a dispatch has returned; RetryTask does nothing once this is true,
     * so the fallback only fills in when the SDK callback has not delivered.
     */
    boolean listenerReady = false;
    /**
     * Set by LoadTask after the wrapper is in place, or when it already was; while false, every
     * RetryTask run exits without work.
     */
    boolean listenerRegistered = false;
    /**
     * Counts RetryTask runs that got past the flag check; rescheduling stops when it reaches 20.
     */
    int attempts = 0;

    /**
     * Supplies the field finder LoadTask uses to locate the listener field inside the AppsFlyerLib
     * singleton.
     */
    SearchContext reflector = new SearchContext();

    /**
     * Store the result of calling <code>AppsFlyerLib.getAppsFlyerUID()</code>
     * in the given JSON object (null if it could not be fetched).
     *
     * @param context used to fetch the UID
     * @param json the JSON object that is modified
     */
    public static void putAppsFlyerUid(Context context, JSONObject json) {
        try {
            // A null uid is passed to put as is; with org.json, put with a null value removes the
            // key instead of storing JSON null.
            String jsonFieldName = decodeString(0, '\u4450', 3).intern();
            String uid = fetchAppsFlyerUid(context);
            json.put(jsonFieldName, uid);
        } catch (JSONException e) {
            // Only JSONException from put is caught here; failures while fetching the uid are
            // already absorbed by fetchAppsFlyerUid.
            LogUtils.LogError(decodeString(3, '\uadb3', 25).intern(), decodeString(28, '\ubacf', 27).intern(), e);
        }
    }

    static String fetchAppsFlyerUid(Context context) {
        String uid = null;
        // Any Throwable from the SDK call is reported and turned into a null return, so callers on
        // the main thread are not interrupted.
        try {
            uid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Throwable t) {
            ErrorReporter.logWithJson(decodeString(3, '\uadb3', 25).intern(), decodeString(55, '\0', 27).intern(), decodeString(82, '\0', 9).intern(), t, null);
        }
        return uid;
    }

    static Map<String, String> parseReferrer(Context context, String referrer) {
        // LinkedHashMap keeps keys in the order they first appear in the referrer; a later
        // duplicate key overwrites the value but keeps the first position.
        Map<String, String> dict = new LinkedHashMap<String, String>();

        // Set when the third alias is seen; the entry stored under the second alias's target name
        // is then removed after parsing, whichever pair produced it.
        boolean dropRenamedKey = false;
        for (String keyValue : referrer.split(decodeString(127, '\u66a8', 1).intern())) {
            int position = keyValue.indexOf(decodeString(128, '\0', 1).intern());
            // A separator at index 0 gives position 0, so the whole pair, separator included,
            // becomes the key; with no separator the key is the whole pair as well.
            String key =  (position > 0 ? keyValue.substring(0, position) : keyValue);
            // Alias keys are never stored under their own name, so they pass this check and are
            // renamed every time they occur.
            if (!dict.containsKey(key)) {
                // some keys are stored under another name
                if (key.equals(decodeString(129, '\0', 1).intern())) {
                    key = decodeString(130, '\udcbf', 8).intern();
                } else if (key.equals(decodeString(138, '\0', 3).intern())) {
                    key = decodeString(141, '\u6683', 12).intern();
                } else if (key.equals(decodeString(153, '\u929e', 6).intern())) {
                    key = decodeString(159, '\ud3b4', 6).intern();
                    dropRenamedKey = true;
                }
                dict.put(key, new String());
            }

            // Example: "a=b" gives position 1 and length 3 > 2, so the value is "b"; "a=" has
            // length 2, not > 2, so the value is null, as is a pair with no separator.
            String value = (position > 0 && keyValue.length() > (position+1) ? keyValue.substring(position+1) : null);
            dict.put(key, value);
        }

        // add the formatted first install time when it is missing
        if (!dict.containsKey(decodeString(165, '\ub09d', 12).intern())) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                long installTime = info.firstInstallTime;
                // SimpleDateFormat uses the device's default locale and time zone, so the same
                // install time formats differently across devices.
                SimpleDateFormat sdf = new SimpleDateFormat(decodeString(177, '\u8b6f', 19).intern());
                dict.put(decodeString(165, '\ub09d', 12).intern(), sdf.format(new Date(installTime)));
            } catch (Exception e) {
                // leave the entry unset
            }
        }

        // Adds a fixed default value only when the referrer did not supply this key.
        if (!dict.containsKey(decodeString(196, '\ub451', 9).intern())) {
            dict.put(decodeString(196, '\ub451', 9).intern(), decodeString(205, '\u4217', 11).intern());
        }

        if (dropRenamedKey) {
            dict.remove(decodeString(141, '\u6683', 12).intern());
        }

        return dict;
    }

    /**
     * Values come from getString, which turns non-string JSON values into text; invalid JSON
     * yields null for the whole map, not an empty one.
     */
    static Map<String, String> parseJsonMap(String json) {
        Map<String, String> dict = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keysIter = obj.keys();
            while (keysIter.hasNext()) {
                String key = keysIter.next();
                // keys listed here are skipped
                if (Arrays.asList(decodeString(216, '\0', 8).intern()).contains(key)) {
                    continue;
                }

                try {
                    dict.put(key, obj.getString(key));
                } catch (JSONException e2) {
                    // One unreadable value discards the whole map instead of returning the entries
                    // read so far.
                    return null;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return dict;
    }

    /**
     * Wraps the listener that AppsFlyerLib held before; install conversion data goes to the
     * EventSink through DispatchTask and then to the delegate, and the other callbacks pass
     * straight through; a null delegate means only the sink sees the data.
     */
    final class ForwardingListener implements AppsFlyerConversionListener {
        private static int charShift = 213;
        private static char[] charTable = {};
        private static boolean decodeChars = true;
        private static boolean decodeBytes = true;
        /**
         * Captured so DispatchTask can set listenerReady on the tracker that installed this
         * wrapper.
         */
        private ConversionTracker owner = ConversionTracker.this;
        private AppsFlyerConversionListener delegate;
        private EventSink callback;
        private Context context;

        ForwardingListener(Context context, AppsFlyerConversionListener delegate, EventSink callback) {
            // The application context is kept, because this listener lives as long as the SDK
            // singleton holds it and must not retain an Activity.
            this.context = context.getApplicationContext();
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public void onInstallConversionDataLoaded(final Map<String, String> data) {
            try {
                // Dispatch errors are caught and reported so that the delegate below still
                // receives the data.
                ThreadUtils.runOnMainThread(new DispatchTask(owner,callback,data,context));
            } catch (Throwable t) {
                ErrorReporter.logError(decodeReversed(127, null, null, "").intern(), decodeReversed(127, null, null, "").intern(), t, false);
            }

            if (delegate != null) {
                delegate.onInstallConversionDataLoaded(data);
            }
        }

        @Override
        public void onInstallConversionFailure(String s) {
            if (delegate == null) {
                return;
            }
            delegate.onInstallConversionFailure(s);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            if (delegate == null) {
                return;
            }
            delegate.onAppOpenAttribution(map);
        }

        @Override
        public void onAttributionFailure(String s) {
            if (delegate != null) {
                delegate.onAttributionFailure(s);
            }
        }

        // Decodes a string by reading the input backwards through the character table.
        private static String decodeReversed(int offset, String chars, int[] codes, String encoded) {
            // Output character i is read from input element length-1-i, offset into charTable and
            // reduced by charShift; decodeBytes is tested first, then decodeChars, and the int
            // codes array is used only when both are false.
            int index = 0;
            byte[] bytes;
            if (encoded != null) {
                try {
                    bytes = encoded.getBytes("");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                bytes = null;
            }
            char[] input = chars != null ? chars.toCharArray() : null;
            char[] table = charTable;
            int shift = charShift;
            if (decodeBytes) {
                int length = bytes.length;
                char[] out = new char[length];
                for (; index < length; index++) {
                    out[index] = (char) (table[bytes[length - 1 - index] + offset] - shift);
                }
                return new String(out);
            }
            if (decodeChars) {
                int length = input.length;
                char[] out = new char[length];
                for (; index < length; index++) {
                    out[index] = (char) (table[input[length - 1 - index] - offset] - shift);
                }
                return new String(out);
            }
            int length = codes.length;
            char[] out = new char[length];
            for (; index < length; index++) {
                out[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
            }
            return new String(out);
        }
    }

    @Override
    public void load(final Context context, EventSink callback) {
        // Both tasks run on the main looper; posting LoadTask first and RetryTask 5000 ms later
        // gives the SDK callback time to set listenerReady before the fallback checks it.
        new Handler(Looper.getMainLooper()).post(new LoadTask(this, context, callback));
        new Handler(Looper.getMainLooper()).postDelayed(new RetryTask(this, context, callback) 
        	, 5000); // Retry in 5 seconds in case we didn't get a referrer the first time around
    }

    // Decodes a string from the packed character table.
    static String decodeString(int offset, char mask, int length) {
        // Each output char is cipherChars[offset + i] XORed with i * cipherSeed and the mask, cut
        // to 16 bits by the char cast; offset + length must not exceed the table length.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (cipherChars[offset + i] ^ i * cipherSeed ^ mask);
        }
        return new String(chars);
    }
}
