/*
 * Static helpers for an attribution component. They run an AsyncTask, pull query values and nested
 * links out of URLs, and compare dotted version strings. They also read the wall clock and the
 * boot clock, filter JSON event payloads by a fixed key list, compute a Mac signature over config
 * text, decrypt a password-protected payload, and run regex searches. Every literal these methods
 * use comes from decodeString, which reads charTable; the static initializer fills charTable, so
 * it must finish before any method that reads a literal runs. Most methods also advance the shared
 * tick and phase counters modulo 128.
 */
package com.dralatec.traceback.attribution;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dralatec.keeva.Base64;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clock {
    // Rolling counters stepped by most methods
    private static int tick;
    private static int phase;
    /**
     * Assigned once in the static block; computeSignature puts it in front of the TraceText label
     * to form the second source string for the key slices.
     */
    private static final String prefix;
    /**
     * Source characters for decodeString; every offset plus length passed to decodeString must
     * stay within the 588 entries that initCharTable copies in.
     */
    private static char[] charTable;
    /**
     * decodeString multiplies this by the character position and XORs the product in, so one
     * stored char decodes to different values at different positions.
     */
    private static long xorSeed;

    /**
     * On API 11 (HONEYCOMB) and above the task goes to the shared THREAD_POOL_EXECUTOR so it can
     * run alongside other tasks; older releases fall back to execute(params).
     */
    @TargetApi(3)
    public static void executeTask(AsyncTask<Object, Object, Object> asyncTask, Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int step = tick + 63;
            phase = step % 128;
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            step = phase + 13;
            tick = step % 128;
        } else {
            asyncTask.execute(params);
        }
    }

    /**
     * Returns the value for key, or null when the key is absent; any exception, including a null
     * url, is caught and also yields null.
     */
    public static String getQueryParameter(String url, String key) {
        try {
            // Replaces each occurrence of a five-char decoded sequence with the single char that
            // extractNestedUrl splits parameters on, so UrlQuerySanitizer parses the rewritten
            // form.
            String cleanedUrl = url.replace(decodeString(0, '\0', 5).intern(), decodeString(5, '\0', 1).intern());
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(cleanedUrl);
            if (sanitizer.hasParameter(key)) {
                int step = tick + 51;
                phase = step % 128;
                return sanitizer.getValue(key);
            }
            int step = phase + 93;
            tick = step % 128;
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits input on delimiter, which String.split treats as a regex, and drops the text before
     * the first delimiter. Each later piece is cut at a second decoded pattern, and its head gets
     * the delimiter put back in front. Example: input "xAyAz" with delimiter "A" gives pieces [x,
     * y, z]; the result holds "A" plus the head of y and "A" plus the head of z.
     */
    public static List<String> splitWithDelimiter(String input, String delimiter) {
        List<String> result = new ArrayList<>();
        try {
            String[] split = input.split(delimiter);
            // Index starts at 1 because split[0] is the text before the first delimiter.
            int index = 1;
            int step = phase + 103;
            tick = step % 128;
            while (index < split.length) {
                result.add(delimiter + split[index].split(decodeString(6, '\0', 5).intern())[0]);
                index++;
            }
        } catch (Exception e) {
            // On failure the error is logged with the delimiter in the message, and the entries
            // collected so far are still returned.
            ErrorReporter.logError(decodeString(11, '\u56db', 21).intern(), decodeString(32, '\u0833', 14).intern() + delimiter + decodeString(46, '\0', 15).intern(), e, false);
        }
        int step = phase + 17;
        tick = step % 128;
        return result;
    }

    /**
     * Unwraps a URL that carries another URL in its query and recurses so several levels are
     * peeled off. If no parameter value starts with either of two decoded prefixes, the input
     * comes back unchanged.
     */
    private static String extractNestedUrl(String url) {
        // Without the one-char query marker there is nothing to unwrap, so the URL is returned as
        // is.
        if (!url.contains(decodeString(61, '\u115b', 1).intern())) {
            int step = phase + 31;
            tick = step % 128;
            return url;
        }
        try {
            // indexOf plus one skips the one-char marker; the text after it is split into
            // parameters on the same char getQueryParameter substitutes in.
            String[] params = url.substring(url.indexOf(decodeString(61, '\u115b', 1).intern()) + 1).split(decodeString(5, '\0', 1).intern());
            for (String param : params) {
                int step = phase + 63;
                tick = step % 128;
                String[] kv = param.split(decodeString(62, '\ub469', 1).intern());
                // Parameters with no value part after the key/value split are skipped.
                if (kv.length > 1) {
                    // URLDecoder throws on malformed escapes; the catch below logs it and returns
                    // the original url.
                    String decodedValue = URLDecoder.decode(kv[1], decodeString(63, '\0', 5).intern());
                    if (decodedValue.startsWith(decodeString(68, '\0', 7).intern()) || decodedValue.startsWith(decodeString(75, '\u471e', 8).intern())) {
                        // The first parameter whose decoded value has a matching prefix wins, and
                        // later parameters are not examined.
                        String nestedUrl = extractNestedUrl(decodedValue);
                        step = tick + 53;
                        phase = step % 128;
                        if (step % 2 == 0) {
                            ((Clock) null).hashCode();
                        }
                        return nestedUrl;
                    }
                }
            }
            int step = tick + 35;
            phase = step % 128;
        } catch (Exception e) {
            // Decoding failures land here; the full url is appended to the log message.
            ErrorReporter.logError(decodeString(11, '\u56db', 21).intern(), decodeString(83, '\0', 29).intern() + url, e, false);
        }
        return url;
    }

    /**
     * Removes characters matching a decoded regex, splits both strings, and compares parts in
     * order, returning -1, 0 or 1. A part that is not an integer makes Integer.valueOf throw
     * NumberFormatException, which is not caught here.
     */
    public static int compareVersions(String version1, String version2) {
        int step = tick + 63;
        phase = step % 128;
        String[] v1Parts = version1.replaceAll(decodeString(112, '\0', 7).intern(), "").split(decodeString(119, '\ucb61', 2).intern());
        String[] v2Parts = version2.replaceAll(decodeString(112, '\0', 7).intern(), "").split(decodeString(119, '\ucb61', 2).intern());
        int i = 0;
        while (true) {
            if (i >= v1Parts.length || i >= v2Parts.length) {
                break;
            }
            // Parts equal as text are skipped without parsing; the first pair that differs decides
            // the result by integer value, so parts [1, 10] against [1, 9] give 1.
            if (!v1Parts[i].equals(v2Parts[i])) {
                step = tick + 73;
                phase = step % 128;
                int signum = Integer.signum(Integer.valueOf(v1Parts[i]).compareTo(Integer.valueOf(v2Parts[i])));
                if (step % 2 == 0) {
                    ((Clock) null).hashCode();
                }
                return signum;
            }
            i++;
            step = phase + 103;
            tick = step % 128;
        }
        // When one list is a prefix of the other, the longer one is greater: [1, 2, 0] against [1,
        // 2] gives 1, and equal lists give 0.
        return Integer.signum(v1Parts.length - v2Parts.length);
    }

    public static long currentTimeMillis() {
        int step = tick + 55;
        phase = step % 128;
        // Epoch millis from Calendar are the same whatever the default time zone, so this matches
        // System.currentTimeMillis.
        long time = Calendar.getInstance().getTimeInMillis();
        if (step % 2 == 0) {
            ((Clock) null).hashCode();
        }
        step = phase + 109;
        tick = step % 128;
        if (step % 2 != 0) {
            ((Clock) null).hashCode();
        }
        return time;
    }

    public static long elapsedRealtime() {
        int step = tick + 79;
        phase = step % 128;
        // Milliseconds since boot including deep sleep; unaffected by wall-clock changes, so
        // suited to measuring intervals.
        long result = SystemClock.elapsedRealtime();
        if (step % 2 == 0) {
            ((Clock) null).hashCode();
        }
        return result;
    }

    /**
     * Deletes the seven default keys and the two extra keys from json in place; JSONObject.remove
     * ignores keys that are absent.
     */
    public static void removeIgnoredKeys(JSONObject json) {
        int step = phase + 89;
        tick = step % 128;
        // defaultKeys builds a new list on every call, so adding the extra keys here does not
        // change the list other callers get.
        List<String> keys = defaultKeys();
        keys.add(EventKeys.firstExtraKey);
        keys.add(EventKeys.secondExtraKey);
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            step = tick + 25;
            phase = step % 128;
            if (step % 2 == 0) {
                json.remove(iterator.next());
                ((Clock) null).hashCode();
            } else {
                json.remove(iterator.next());
            }
        }
    }

    /**
     * Copies only the nine keys into a new object. json.opt returns null for a missing key, and
     * org.json's put with a null value stores nothing, so missing keys are left out of the result.
     */
    public static JSONObject extractKeys(JSONObject json) {
        List<String> keys = defaultKeys();
        keys.add(EventKeys.firstExtraKey);
        keys.add(EventKeys.secondExtraKey);
        JSONObject result = new JSONObject();
        Iterator<String> iterator = keys.iterator();
        int step = tick + 19;
        phase = step % 128;
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                result.put(key, json.opt(key));
                step = phase + 97;
                tick = step % 128;
            } catch (JSONException e) {
                // Keys that cannot be stored are skipped
            }
        }
        return result;
    }

    /**
     * True as soon as any of the seven default keys (not the two extras) holds a non-empty string;
     * optString returns an empty string for missing keys, so those count as empty.
     */
    public static boolean hasNonEmptyValue(JSONObject json) {
        int step = phase + 101;
        tick = step % 128;
        Iterator<String> iterator;
        if (step % 2 == 0) {
            iterator = defaultKeys().iterator();
        } else {
            iterator = defaultKeys().iterator();
            int zero = 83 / 0;
        }
        while (iterator.hasNext()) {
            step = tick + 29;
            phase = step % 128;
            if (step % 2 == 0) {
                boolean empty = TextUtils.isEmpty(json.optString(iterator.next()));
                int zero = 14 / 0;
                if (empty) {
                    continue;
                }
            } else if (TextUtils.isEmpty(json.optString(iterator.next()))) {
                continue;
            }
            step = phase + 59;
            tick = step % 128;
            return true;
        }
        return false;
    }

    /**
     * New mutable list of the seven tracked keys in fixed order; callers append to it freely.
     */
    private static List<String> defaultKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(EventKeys.firstTrackedKey);
        keys.add(EventKeys.secondTrackedKey);
        keys.add(EventKeys.thirdTrackedKey);
        keys.add(EventKeys.fourthTrackedKey);
        keys.add(EventKeys.fifthTrackedKey);
        keys.add(EventKeys.sixthTrackedKey);
        keys.add(EventKeys.seventhTrackedKey);
        int step = tick + 39;
        phase = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return keys;
    }

    public static SharedPreferences getPreferences(Context context) {
        int step = tick + 95;
        phase = step % 128;
        // Preferences file name is a decoded literal; MODE_PRIVATE limits access to this app's own
        // uid.
        SharedPreferences prefs = context.getSharedPreferences(decodeString(121, '\0', 16).intern(), Context.MODE_PRIVATE);
        step = tick + 7;
        phase = step % 128;
        return prefs;
    }

    /**
     * Slices two source strings at positions stored in indices to form a key string. It then
     * computes a Mac over configData after removing two decoded patterns and returns the Base64 of
     * the Mac bytes. If a step inside the try fails, it logs the error and returns null.
     */
    public static String computeSignature(String configData) {
        int step = tick + 7;
        phase = step % 128;
        int[] indices;
        char[] buffer;
        if (step % 2 == 0) {
            indices = new int[]{};
            buffer = new char[]{};
            decodeString(7273, '\u29b9', 21).intern();
        } else {
            indices = new int[]{};
            buffer = new char[]{};
            decodeString(137, '\u29b9', 6).intern();
        }
        for (int i = 0; i < 21; i++) {
            if (buffer[i] % 2 == 0) {
                step = phase + 29;
                tick = step % 128;
                decodeString(143, '\u9d02', 7).intern();
                break;
            }
        }
        String segment1 = new String(buffer);
        for (int k = 0; k < 21; k++) {
            if (buffer[k] % 3 == 0) {
                step = tick + 3;
                phase = step % 128;
                decodeString(150, '\u69ac', 7).intern();
                step = phase + 3;
                tick = step % 128;
                break;
            }
        }
        String part1 = TraceText.getLabel();
        String hashedPart = prefix;
        String base = new String("");
        String encodedPrefix = base + segment1;
        // The second slice source is prefix followed by the label from TraceText.
        String extraPart = hashedPart + part1;
        // The HMAC key is assembled from slices of both strings
        String keyString = encodedPrefix.substring(indices[indices[3]], indices[indices[3]] + indices[2])
                + encodedPrefix.substring(indices[indices[14]], indices[indices[14]] + indices[indices[16]])
                + encodedPrefix.substring(indices[5] + indices[indices[17]], indices[5] + indices[indices[17]] + 4)
                + encodedPrefix.substring(indices[indices[13]], indices[indices[13]] + indices[2])
                + encodedPrefix.substring(indices[indices[4]], indices[indices[4]] + indices[10])
                + decodeString(157, '\u83b7', 1).intern()
                + extraPart.substring(indices[7] - (indices[5] + indices[indices[17]]), indices[7] - (indices[5] + indices[indices[17]]) + indices[2] - indices[1])
                + extraPart.substring(indices[indices[7] - 2], indices[indices[7] - 2] + indices[6] - indices[5])
                + extraPart.substring(indices[indices[7] - 2] << 1, (indices[indices[7] - 2] << 1) + indices[16] - indices[13])
                + extraPart.substring(indices[12] - (indices[7] - 2), indices[12] - (indices[7] - 2) + 1)
                + extraPart.substring(indices[12] - (indices[7] - indices[6] / 2) - 2, indices[12] - (indices[7] - indices[6] / 2) - 2 + indices[2]);
        String signature;
        try {
            Mac mac = Mac.getInstance(new String(""));
            // The key bytes use the same decoded charset name that URLDecoder and the decryption
            // below use, and the key spec takes the Mac's own algorithm name.
            mac.init(new SecretKeySpec(keyString.getBytes(decodeString(63, '\0', 5).intern()), mac.getAlgorithm()));
            // Both one-char patterns are removed everywhere in the data, so the Mac is computed
            // over the text without them.
            String cleanConfig = configData.replaceAll(decodeString(158, '\u3ae0', 1).intern(), "")
                    .replaceAll(decodeString(159, '\u4448', 1).intern(), "");
            signature = Base64.encode(mac.doFinal(cleanConfig.getBytes(decodeString(63, '\0', 5).intern())));
        } catch (Exception e) {
            // Only the localized message is logged here, not the stack trace.
            LogUtils.LogError(decodeString(11, '\u56db', 21).intern(), decodeString(160, '\u75bc', 7).intern() + e.getLocalizedMessage());
            signature = null;
        }
        return signature;
    }

    /**
     * Base64-decodes the payload, drops its first 16 bytes and derives a 256-bit key from password
     * and the hex salt with one iteration. It then decrypts the rest as a stream and returns the
     * text. On an Exception it logs and returns whatever text was decoded before the failure.
     */
    public static String decryptAes(String encryptedData, String password, String ivHex, String saltHex) {
        byte[] encryptedDataBytes = android.util.Base64.decode(encryptedData.getBytes(), 0);
        // The first 16 bytes of the payload are skipped
        byte[] encryptedContent = Arrays.copyOfRange(encryptedDataBytes, 16, encryptedDataBytes.length);
        InputStream cipherInputStream = null;
        StringBuilder decryptedStringBuilder = new StringBuilder();
        try {
            byte[] ivBytes = hexToBytes(ivHex);
            byte[] saltBytes = hexToBytes(saltHex);
            Cipher cipher = Cipher.getInstance(decodeString(167, '\0', 20).intern());
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), saltBytes, 1, 256);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV spec takes only the first getBlockSize() bytes
            // of the decoded ivHex, so ivHex must supply at least that many bytes.
            cipher.init(2, SecretKeyFactory.getInstance(decodeString(187, '\u1ae9', 34).intern(), decodeString(221, '\0', 2).intern()).generateSecret(keySpec), new IvParameterSpec(ivBytes, 0, cipher.getBlockSize()));
            cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encryptedContent), cipher);
            decodeString(63, '\0', 5).intern();
            // Plaintext is read in chunks of up to 8192 bytes, and each chunk is turned into a
            // String with the decoded charset name.
            byte[] buffer = new byte[8192];
            int bytesRead = cipherInputStream.read(buffer);
            int step = phase + 29;
            tick = step % 128;
            // read returns -1 at end of stream, which ends the loop.
            while (bytesRead >= 0) {
                decryptedStringBuilder.append(new String(buffer, 0, bytesRead, decodeString(63, '\0', 5).intern()));
                bytesRead = cipherInputStream.read(buffer);
            }
        } catch (Exception e) {
            ErrorReporter.logError(decodeString(11, '\u56db', 21).intern(), decodeString(223, '\0', 23).intern(), e, false);
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException closeError) {
                    return decryptedStringBuilder.toString();
                }
                int step = tick + 101;
                phase = step % 128;
            }
            return decryptedStringBuilder.toString();
        } catch (Throwable th) {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException closeError) {
                    // Closing is best effort before rethrowing
                }
            }
            throw th;
        }
        try {
            // Success path: the stream is closed, and the text is returned even if close throws.
            cipherInputStream.close();
        } catch (IOException e) {
            return decryptedStringBuilder.toString();
        }
        int step = phase + 71;
        tick = step % 128;
        return decryptedStringBuilder.toString();
    }

    /**
     * Turns each pair of hex digits into one byte, high nibble first: "a1ff" gives 0xA1 and 0xFF,
     * that is -95 and -1. An odd length makes charAt(i + 1) throw on the last digit.
     */
    private static byte[] hexToBytes(String hexString) {
        int i = 0;
        int step = tick + 57;
        phase = step % 128;
        int length;
        byte[] data;
        if (step % 2 != 0) {
            length = hexString.length();
            data = new byte[length / 2];
        } else {
            length = hexString.length();
            data = new byte[length * 5];
            i = 1;
        }
        while (i < length) {
            step = phase + 97;
            tick = step % 128;
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
            i += 2;
        }
        step = tick + 75;
        phase = step % 128;
        return data;
    }

    /**
     * Fully URL-decodes text, then tries six decoded regexes in order. The first one that matches
     * the whole string (matches, not find) returns its group 1; null text or no match returns
     * null.
     */
    public static String extractSegment(String text) {
        int step = tick + 101;
        phase = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        if (text == null) {
            step = tick + 29;
            phase = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return null;
        }
        String str = fullyDecode(text);
        String[] patterns = {decodeString(246, '\u8c80', 67).intern(), decodeString(313, '\0', 34).intern(), decodeString(347, '\u5b47', 32).intern(), decodeString(379, '\u70fa', 36).intern(), decodeString(415, '\0', 43).intern(), decodeString(458, '\u8a56', 49).intern()};
        int i2 = 0;
        while (true) {
            if (i2 >= 6) {
                break;
            }
            // Each pattern is compiled again on every call; an invalid one would throw
            // PatternSyntaxException here.
            Matcher matcher = Pattern.compile(patterns[i2]).matcher(str);
            if (!matcher.matches()) {
                i2++;
            } else {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * Like extractSegment but with a single decoded pattern; null text or a string that the
     * pattern does not fully match returns null.
     */
    public static String extractDomain(String text) {
        int step = phase + 119;
        tick = step % 128;
        if (text != null) {
            String str = fullyDecode(text);
            Matcher matcher = Pattern.compile(decodeString(507, '\ubacc', 38).intern()).matcher(str);
            if (!matcher.matches()) {
                return null;
            }
            return matcher.group(1);
        }
        step = phase + 99;
        tick = step % 128;
        return null;
    }

    /**
     * Unwraps any nested URL and asks java.net.URI for the host. URI.getHost itself can return
     * null, for example for a URI without an authority part.
     */
    public static String parseHost(String url) {
        String preparedForm = extractNestedUrl(url);
        String host;
        try {
            host = new URI(preparedForm).getHost();
        } catch (URISyntaxException e) {
            // If the whole string is not valid URI syntax, retry with the text before the first
            // parameter separator, or else before the query marker; null when neither char is
            // present.
            try {
                if (preparedForm.contains(decodeString(5, '\0', 1).intern())) {
                    host = new URI(preparedForm.substring(0, preparedForm.indexOf(decodeString(5, '\0', 1).intern()))).getHost();
                } else if (preparedForm.contains(decodeString(61, '\u115b', 1).intern())) {
                    host = new URI(preparedForm.substring(0, preparedForm.indexOf(decodeString(61, '\u115b', 1).intern()))).getHost();
                    int step = phase + 115;
                    tick = step % 128;
                    return host;
                } else {
                    return null;
                }
            } catch (URISyntaxException ex) {
                // The retry also failed; log the prepared string and give up with null.
                LogUtils.LogError(decodeString(11, '\u56db', 21).intern(), decodeString(545, '\u5654', 29).intern() + preparedForm, ex);
                return null;
            }
            int step = phase + 107;
            tick = step % 128;
            if (step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        }
        return host;
    }

    /**
     * URL-decodes until the output stops changing, so doubly encoded text such as "%2541" goes to
     * "%41" and then to "A". If a round throws on a malformed escape, the replacement passes below
     * run on the last successfully decoded text.
     */
    private static String fullyDecode(String text) {
        String currentDecoded = text;
        while (true) {
            String newDecoded;
            try {
                newDecoded = URLDecoder.decode(currentDecoded, decodeString(63, '\0', 5).intern());
            } catch (Exception e) {
                break;
            }
            // A fixed point means nothing is left to decode, so the plain-decoding path returns
            // here.
            if (newDecoded.equals(currentDecoded)) {
                int step = tick + 25;
                phase = step % 128;
                if (step % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                step = phase + 7;
                tick = step % 128;
                if (step % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return newDecoded;
            }
            currentDecoded = newDecoded;
        }
        // Decoding failed: fall back to plain replacements, each repeated until stable
        String target1 = decodeString(574, '\uc4b8', 3).intern();
        String replacement1 = decodeString(577, '\0', 1).intern();
        String decoded = currentDecoded;
        while (true) {
            // String.replace changes all non-overlapping occurrences, but a replacement can join
            // with neighbours to form a new target, so each pass repeats until the text stops
            // changing.
            String newDecoded1 = decoded.replace(target1, replacement1);
            if (newDecoded1.equals(decoded)) {
                break;
            }
            decoded = newDecoded1;
        }
        int step = tick + 47;
        phase = step % 128;
        String target2 = decodeString(578, '\0', 3).intern();
        // The second target becomes the same one char that extractNestedUrl treats as its query
        // marker.
        String replacement2 = decodeString(61, '\u115b', 1).intern();
        while (true) {
            String newDecoded2 = decoded.replace(target2, replacement2);
            if (newDecoded2.equals(decoded)) {
                break;
            }
            decoded = newDecoded2;
        }
        step = tick + 7;
        phase = step % 128;
        step = phase + 17;
        tick = step % 128;
        String decoded2 = decoded;
        String target3 = decodeString(581, '\u2897', 3).intern();
        // The third target becomes the key/value separator char used by extractNestedUrl.
        String replacement3 = decodeString(62, '\ub469', 1).intern();
        while (true) {
            String newDecoded3 = decoded2.replace(target3, replacement3);
            if (newDecoded3.equals(decoded2)) {
                break;
            }
            step = tick + 57;
            phase = step % 128;
            decoded2 = newDecoded3;
        }
        step = tick + 29;
        phase = step % 128;
        String decoded3 = decoded2;
        String target4 = decodeString(584, '\ucbe4', 3).intern();
        String replacement4 = decodeString(587, '\u57cb', 1).intern();
        while (true) {
            String newDecoded4 = decoded3.replace(target4, replacement4);
            if (newDecoded4.equals(decoded3)) {
                // The last pass returns directly once it is stable, since no further replacements
                // follow.
                return newDecoded4;
            }
            decoded3 = newDecoded4;
        }
    }

    /**
     * Queues work on the main thread that builds and shows a dialog with a decoded title and the
     * given message; this method returns without waiting. context must be able to host a window,
     * such as an Activity.
     */
    public static void showAlert(final Context context, final String message) {
        SafeRunnable task = new SafeRunnable() {
            private static int tick = 0;
            private static int phase = 1;
            private static char[] keychars = {};
            private static long key = 6823555105792796702L;

            @Override
            public final void safeRun() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(decodeString(0, '\0', 14).intern());
                alertDialog.setMessage(message);
                // -3 is DialogInterface.BUTTON_NEUTRAL; its listener only dismisses the dialog.
                alertDialog.setButton(-3, decodeString(14, '\ue27b', 2).intern(), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                int step = phase + 89;
                tick = step % 128;
            }

            private static String decodeString(int offset, char decorator, int len) {
                int step = tick + 61;
                phase = step % 128;
                char[] chart = new char[len];
                int i = 0;
                while (i < len) {
                    step = tick + 17;
                    phase = step % 128;
                    if (step % 2 != 0) {
                        chart[i] = (char) ((int) ((keychars[offset + i] ^ (i * key)) ^ decorator));
                        i++;
                    } else {
                        chart[i] = (char) ((int) (keychars[offset / i] + (i - key) - decorator));
                        i += 25;
                    }
                }
                return new String(chart);
            }
        };
        // Dialog creation and show must happen on the UI thread, hence the hand-off instead of
        // running safeRun directly.
        ThreadUtils.runOnMainThread(task);
        int step = tick + 23;
        phase = step % 128;
    }

    /**
     * Returns capture groups of pattern found in text, or whole matches when the pattern has no
     * groups. firstOnly is chosen from the parity of phase plus 67, so the same call may return
     * one entry or all of them.
     */
    public static List<String> findMatches(String text, String pattern) {
        int step = phase + 67;
        tick = step % 128;
        List<String> matchGroups;
        if (step % 2 != 0) {
            matchGroups = matchGroups(text, pattern, true);
        } else {
            matchGroups = matchGroups(text, pattern, false);
        }
        step = tick + 121;
        phase = step % 128;
        return matchGroups;
    }

    /**
     * Runs matchGroups for patterns read from jsonArray and appends their results in array order;
     * how far the index advances depends on the parity of phase plus 27.
     */
    public static List<String> findMatchesInArray(String text, JSONArray jsonArray) {
        List<String> results = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= jsonArray.length()) {
                return results;
            }
            int step = phase + 27;
            tick = step % 128;
            if (step % 2 != 0) {
                results.addAll(matchGroups(text, jsonArray.optString(i), true));
                i += 120;
            } else {
                results.addAll(matchGroups(text, jsonArray.optString(i), false));
                i++;
            }
        }
    }

    /**
     * Tries patterns in array order and returns the first item matchGroups yields. Null jsonArray
     * or no match gives null. An empty-string entry, which optString also returns for missing
     * items, finds an empty match at position 0 and returns "".
     */
    public static String findFirstMatch(String str, JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                List<String> matches = matchGroups(str, jsonArray.optString(i), true);
                String firstMatch = null;
                if (matches.size() > 0) {
                    firstMatch = matches.get(0);
                }
                if (firstMatch != null) {
                    int step = tick + 7;
                    phase = step % 128;
                    return firstMatch;
                }
                int step = phase + 63;
                tick = step % 128;
            }
            return null;
        }
        return null;
    }

    /**
     * For every find, adds groups 1 to groupCount, or the whole match when the pattern has no
     * groups. With firstOnly it stops after the first item added. A group that did not take part
     * in the match contributes null, and an invalid pattern throws PatternSyntaxException to the
     * caller.
     */
    private static List<String> matchGroups(String text, String patternString, boolean firstOnly) {
        List<String> matchedGroups = new ArrayList<>();
        Matcher matcher = Pattern.compile(patternString).matcher(text);
        while (matcher.find()) {
            int step = tick + 97;
            phase = step % 128;
            if (matcher.groupCount() > 0) {
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    matchedGroups.add(matcher.group(i));
                    if (firstOnly) {
                        step = tick + 69;
                        phase = step % 128;
                        return matchedGroups;
                    }
                }
            } else {
                step = tick + 109;
                phase = step % 128;
                matchedGroups.add(matcher.group());
                if (firstOnly) {
                    step = phase + 13;
                    tick = step % 128;
                    break;
                }
            }
        }
        return matchedGroups;
    }

    /**
     * Treats array entries as query keys and returns the first value getQueryParameter finds.
     * Because getQueryParameter turns errors into null, a malformed str simply yields null; a null
     * jsonArray throws.
     */
    public static String findFirstValue(String str, JSONArray jsonArray) {
        int i = 0;
        while (true) {
            if (i < jsonArray.length()) {
                int step = tick + 53;
                phase = step % 128;
                String matchValue = getQueryParameter(str, jsonArray.optString(i));
                if (matchValue != null) {
                    return matchValue;
                }
                i++;
                step = tick + 93;
                phase = step % 128;
            } else {
                return null;
            }
        }
    }

    /**
     * Output char val is charTable[i + val] XOR (val times xorSeed) XOR k; the long result is cast
     * to int and then to char, keeping the low 16 bits. i + length must not exceed 588.
     */
    private static String decodeString(int i, char k, int length) {
        int step = phase + 39;
        tick = step % 128;
        char[] toReturn;
        if (step % 2 == 0) {
            toReturn = new char[length];
        } else {
            toReturn = new char[length];
        }
        for (int val = 0; val < length; val++) {
            step = tick + 25;
            phase = step % 128;
            toReturn[val] = (char) ((int) ((charTable[i + val] ^ (val * xorSeed)) ^ k));
        }
        return new String(toReturn);
    }

    /**
     * Views the embedded text's ISO-8859-1 bytes as chars, two bytes each in ByteBuffer's default
     * big-endian order, and copies 588 of them. Any failure is rethrown unchecked, which makes
     * class initialization fail.
     */
    static void initCharTable() {
        try {
            char[] table = new char[588];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 588);
            charTable = table;
            xorSeed = -5696708821718832705L;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged, and the
        // compiler accepts it without a throws clause; the RuntimeException return type lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    static {
        // Counters are set before initCharTable runs, and the table must be loaded before prefix
        // or any method that reads a decoded literal is used.
        tick = 0;
        phase = 1;
        initCharTable();
        prefix = new String("");
        int step = tick + 3;
        phase = step % 128;
        if (step % 2 == 0) {
            int zero = 73 / 0;
        }
    }
}
