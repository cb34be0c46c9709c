/*
 * Sends error, warning and message reports to the Android log through LogUtils, then on to a
 * weakly held EventDispatcher. Each reporting method reads a caller line number from the current
 * thread's stack trace and uses it to build or extend a stack label. Most reports go through
 * dispatch, which may log and then calls trackEvent. reportMessage instead logs and calls track
 * directly. setListener has to run before any report can reach a listener, and the reporting
 * methods catch every Throwable, so a failure is dropped rather than thrown to the caller.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class ErrorReporter {

    /**
     * Null until setListener runs; held weakly, so once the dispatcher is collected, get() yields
     * null and reports stop at the null checks.
     */
    private static WeakReference<EventDispatcher> listener;

    public static void setListener(EventDispatcher listener) {
        ErrorReporter.listener = new WeakReference<>(listener);
    }

    /**
     * Follows getCause links until a throwable has no cause; one without a cause comes back
     * unchanged.
     */
    public static Throwable getRootCause(Throwable throwable) {
        while (throwable.getCause() != null) throwable = throwable.getCause();
        return throwable;
    }

    public static void logError(String tag, String msg, Throwable throwable, boolean forExt) {
        // Passing the line number based on the line of the caller (of this function)
        logErrorAt(tag, msg, throwable, forExt, false);
    }

    public static void logErrorAt(
            String tag,
            String msg,
            Throwable throwable,
            boolean forExt,
            boolean ignoreDuplicate
    ) {
        try {
            // The index counts frames from the top of the trace, so adding or removing a call
            // between the original caller and here shifts which line is read.
            int line = Thread.currentThread().getStackTrace()[4].getLineNumber();
            // With forExt the message goes to ExtLogError and any throwable is logged separately;
            // otherwise the line is logged first, then the message with the throwable.
            if (forExt) {
                LogUtils.ExtLogError(tag, msg);

                if (throwable != null) {
                    LogUtils.LogError(tag, decodeString("", new int[] {}, false).intern(), throwable);
                }
            } else {
                LogUtils.LogError(tag, decodeString("", new int[] {}, false).intern() + line);
                LogUtils.LogError(tag, msg, throwable);
            }

            // Dispatch the report
            dispatch(tag, msg, decodeString("", new int[] {}, true).intern() + line, line, throwable, null, false, ignoreDuplicate);
        } catch (Throwable ignored) {
        }
    }

    public static void logWithJson(
            String tag, String msg, String stack, Throwable throwable, JSONObject json
    ) {
        try {
            // Index 5 reads one frame further up than the other entry points.
            final int line = Thread.currentThread().getStackTrace()[5].getLineNumber();
            dispatch(tag, msg, stack, line, throwable, json, true, false);
        } catch (Throwable ignored) {
        }
    }

    public static void logWarning(String tag, String msg, String stack, Throwable throwable) {
        try {
            int line = Thread.currentThread().getStackTrace()[4].getLineNumber();
            dispatch(tag, msg, stack, line, throwable, null, false, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Optionally logs the error location and dispatches the error to the listener.
     */
    @SuppressWarnings({ "UnusedReturnValue", "SameParameterValue" })
    private static void dispatch(
            String tag,
            String msg,
            String stack,
            int line,
            Throwable throwable,
            JSONObject json,
            boolean shouldAppendStackTraceToStack,
            boolean ignoreDuplicate
    ) {
        try {
            // Only logWithJson sets this flag, which extends the stack label with the line number
            // and logs the label and message before notifying the listener.
            if (shouldAppendStackTraceToStack) {
                stack += decodeString(null, new int[] {}, true).intern() + line;

                LogUtils.LogError(tag, decodeString("", new int[] {}, false).intern() + stack +
                        decodeString("", new int[] {}, false).intern());

                LogUtils.LogError(tag, msg, throwable);
            }

            EventDispatcher listener = ErrorReporter.listener.get();
            if (listener == null) return;
            // Log.getStackTraceString gives an empty string for a null throwable; json is null
            // unless the report came from logWithJson.
            listener.trackEvent(tag, msg, stack, Log.getStackTraceString(throwable), json, ignoreDuplicate);
        } catch (Throwable ignored) {
        }
    }

    public static void reportMessage(String tag, String msg, String stack, String code) {
        final int line;
        try {
            line = Thread.currentThread().getStackTrace()[4].getLineNumber();
        } catch (Throwable ignored) {
            return;
        }

        try {
            // A null or empty stack returns early, so such messages are neither logged nor
            // tracked.
            if (TextUtils.isEmpty(stack)) return;
            stack += decodeString(null, new int[] {}, true).intern() + line;

            LogUtils.LogError(tag, decodeString("", new int[] {}, false).intern() + stack +
                    decodeString("", new int[] {}, false).intern());

            LogUtils.LogError(tag, msg + (code != null
                    ? (decodeString("", new int[] {}, false).intern() + code)
                    : ""));

            //try to report the message
            EventDispatcher listener = ErrorReporter.listener.get();
            if (listener == null) return;
            // Unlike dispatch, this calls track with the raw code and no throwable or JSON.
            listener.track(tag, msg, stack, code);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Decoding of obfuscated string.
     */
    private static String decodeString(String encoded, int[] keys, boolean reverse) {
        // The keys supply, in order, an offset into cipherTable, a length, a value subtracted from
        // each char and a rotation count, so the result is built from table chars.
        try {
            byte[] bits = encoded == null ? null : encoded.getBytes("");
            int off = keys[0];
            int len = keys[1];
            int mod = keys[2];
            int inc = keys[3];

            char[] orig = cipherTable;
            char[] out = new char[len];
            System.arraycopy(orig, off, out, 0, len);

            // With encoded bytes, each output char is twice the table char, plus one where the
            // byte equals 1, minus the previous output char, so each step depends on the one
            // before.
            if (bits != null) {
                char prev = 0;
                char[] out2 = new char[len];
                for (int i = 0; i < len; i++) {
                    if (bits[i] != 1) {
                        out2[i] = (char) ((out[i] << 1) - prev);
                    } else {
                        out2[i] = (char) ((out[i] << 1) + 1 - prev);
                    }
                    prev = out2[i];
                }
                out = out2;
            }

            // Rotates left by inc: with len 5 and inc 2, abcde becomes cdeab.
            if (inc > 0) {
                char[] tmp = new char[len];
                System.arraycopy(out, 0, tmp, 0, len);
                System.arraycopy(tmp, 0, out, len - inc, inc);
                System.arraycopy(tmp, inc, out, 0, len - inc);
            }

            if (reverse) {
                char[] out2 = new char[len];
                for (int i = 0; i < len; i++) out2[i] = out[len - i - 1];
                out = out2;
            }

            if (mod > 0) for (int i = 0; i < len; i++) out[i] -= keys[2];
            return new String(out);
        } catch (Throwable t) {
            // Rethrows any failure, including checked ones from getBytes, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable keeps its own type; the return type
        // only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    private static char[] cipherTable = {
    };
}
