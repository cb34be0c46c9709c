package com.dralatec.traceback.attribution;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.UUID;

public final class WebViewBridge {
    public WebViewBridge(final Context context) {
        super();

        synchronized (this) {
            mainHandler = new Handler(Looper.getMainLooper());
            runOnMainThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    webView = createWebView(context);
                }
            });
        }
    }
    public final void destroy() {
        runOnMainThread(new SafeRunnable() {
            private static char key0 = '\u2f60';
            private static char key1 = '\uf0de';
            private static char key2 = '\u3a8d';
            private static char key3 = '\ub7b8';

            @Override
            public final void safeRun() {
                if (webView != null) {
                    webView.removeJavascriptInterface(decodeBlock("").intern());
                    webView.loadUrl(decodeBlock("").intern());
                    webView.stopLoading();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.freeMemory();
                    }
                    webView.clearHistory();
                    webView.removeAllViews();
                    webView.destroyDrawingCache();
                    webView.destroy();
                    webView = null;
                }
            }

            // Decodes an obfuscated string constant; the first decoded char holds the length.
            private static String decodeBlock(String source) {
                char[] input = source != null ? source.toCharArray() : null;
                char[] output = new char[input.length];
                char[] pair = new char[2];
                for (int i = 0; i < input.length; i += 2) {
                    pair[0] = input[i];
                    pair[1] = input[i + 1];
                    PairCipher.transform(pair, key0, key1, key2, key3);
                    output[i] = pair[0];
                    output[i + 1] = pair[1];
                }
                char length = output[0];
                return new String(output, 1, length);
            }
        });
    }
    final void evaluate(final JsCallback callback, final String method, final Object... args) {
        final String script = ScriptFormatter.format(method, args);
        runOnMainThread(new SafeRunnable() {
            private static int[] blockKey = {};

            @Override
            public final void safeRun() {
                if (!TextUtils.isEmpty(script)) {
                    String uuid = UUID.randomUUID().toString();
                    pendingCallbacks.put(uuid, callback);
                    if (webView != null) {
                        String sanScript = script;
                        String target = decode(31, '\u17b9', 1).intern();
                        String replacement = decode(32, '\0', 2).intern();
                        sanScript = (sanScript.replace(target, replacement));
                        target = decode(34, '\u526e', 1).intern();
                        replacement = decode(35, '\0', 2).intern();
                        sanScript = (sanScript.replace(target, replacement));
                        target = decode(37, '\u9d18', 2).intern();
                        replacement = decode(39, '\u8234', 3).intern();
                        sanScript = (sanScript.replace(target, replacement));
                        target = decode(42, '\uf0ef', 1).intern();
                        replacement = decode(43, '\ua04e', 3).intern();
                        sanScript = (sanScript.replace(target, replacement));
                        String script = String.format(decode(46, '\0', 126).intern(), decode(7, '\u5180', 13).intern(), uuid, sanScript, decode(172, '\0', 22).intern(), decode(7, '\u5180', 13).intern(), uuid, decode(172, '\0', 22).intern());
                        webView.loadUrl(decodeWords(new int[]{}, 11).intern() + script);
                    } else {
                        pendingCallbacks.remove(uuid);
                        callback.onError(decodeWords(new int[]{}, 28).intern() + errorText);
                    }
                }
            }

            // Decodes an obfuscated string constant packed as two chars per int.
            private static String decodeWords(int[] words, int length) {
                char[] block = new char[4];
                char[] output = new char[words.length << 1];
                int[] key = blockKey.clone();
                for (int i = 0; i < words.length; i += 2) {
                    block[0] = (char) (words[i] >> 16);
                    block[1] = (char) words[i];
                    block[2] = (char) (words[i + 1] >> 16);
                    block[3] = (char) words[i + 1];
                    BitCipher.process(block, key, false);
                    output[i << 1] = block[0];
                    output[(i << 1) + 1] = block[1];
                    output[(i << 1) + 2] = block[2];
                    output[(i << 1) + 3] = block[3];
                }
                return new String(output, 0, length);
            }
        });
    }
    final void runOnMainThread(Runnable runnable) {
        Handler handler = getHandler();
        if (handler != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }
    private static char[] encodedChars = {};
    private static long charKey = -3597125140211482106L;
    WebView webView = null;
    HashMap<String, JsCallback> pendingCallbacks = new HashMap<>();
    String errorText;
    private Handler mainHandler;
    private synchronized Handler getHandler() {
        return mainHandler;
    }
    private WebView createWebView(Context context) {
        final WebView newWebView;
        try {
            newWebView = new WebView(context);
        } catch (Exception e) {
            errorText = e.getClass().getName() + decode(0, '\u13c2', 2).intern() + e.getLocalizedMessage();
            return null;
        }

        newWebView.setWillNotDraw(true);
        WebSettings settings = newWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName(decode(2, '\0', 5).intern());

        newWebView.setWebChromeClient(new WebChromeClient() {
            private static char gridSize = '\u0005';
            private static char[] alphabet = {};

            @Override
            public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logConsole(
                        consoleMessage.messageLevel() + decodeMessage(1, "", (byte) 33).intern(),
                        consoleMessage.sourceId(),
                        consoleMessage.lineNumber(),
                        consoleMessage.message()
                );

                return super.onConsoleMessage(consoleMessage);
            }

            @SuppressWarnings("deprecation")
            @Override
            public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
                logConsole("", sourceID, lineNumber, message);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            static private void logConsole(String level, String sourceId, int lineNumber, String message) {
                String tag = decodeMessage(18, "", (byte) 54).intern();
                String full = level + message + decodeMessage(1, "", (byte) 96).intern() + lineNumber + decodeMessage(1, "", (byte) 1).intern() + sourceId;
                LogUtils.LogDebug(tag, full);
            }

            // Decodes an obfuscated string constant by character pairs on a grid.
            private static String decodeMessage(int length, String source, byte offset) {
                char[] input = source != null ? source.toCharArray() : null;
                char[] table = alphabet;
                char size = gridSize;
                char[] output = new char[length];
                if (length % 2 != 0) {
                    length--;
                    output[length] = (char) (input[length] - offset);
                }
                if (length > 1) {
                    for (int i = 0; i < length; i += 2) {
                        char first = input[i];
                        char second = input[i + 1];
                        if (first == second) {
                            output[i] = (char) (first - offset);
                            output[i + 1] = (char) (second - offset);
                            continue;
                        }
                        int firstRow = GridCipher.rowOf(first, size);
                        int firstColumn = GridCipher.columnOf(first, size);
                        int secondRow = GridCipher.rowOf(second, size);
                        int secondColumn = GridCipher.columnOf(second, size);
                        if (firstColumn == secondColumn) {
                            int nextFirstRow = GridCipher.shift(firstRow, size);
                            int nextSecondRow = GridCipher.shift(secondRow, size);
                            output[i] = table[GridCipher.cellIndex(nextFirstRow, firstColumn, size)];
                            output[i + 1] = table[GridCipher.cellIndex(nextSecondRow, secondColumn, size)];
                        } else if (firstRow == secondRow) {
                            int nextFirstColumn = GridCipher.shift(firstColumn, size);
                            int nextSecondColumn = GridCipher.shift(secondColumn, size);
                            output[i] = table[GridCipher.cellIndex(firstRow, nextFirstColumn, size)];
                            output[i + 1] = table[GridCipher.cellIndex(secondRow, nextSecondColumn, size)];
                        } else {
                            output[i] = table[GridCipher.cellIndex(firstRow, secondColumn, size)];
                            output[i + 1] = table[GridCipher.cellIndex(secondRow, firstColumn, size)];
                        }
                    }
                }
                return new String(output);
            }

        });

        newWebView.addJavascriptInterface(new Object() {
            @SuppressWarnings("UnusedDeclaration")
            @JavascriptInterface
            public final void returnResultToJava(final String uuid, final String result) {
                runOnMainThread(new SafeRunnable() {
                    private static char key0 = '\u23b9';
                    private static char key1 = '\u32ab';
                    private static char key2 = '\u5b0c';
                    private static char key3 = '\u010d';

                    @Override
                    public final void safeRun() {
                        final JsCallback callback = pendingCallbacks.remove(uuid);
                        if (callback == null) {
                            return;
                        }

                        if (result != null) {
                            if (result.startsWith(decodeBlock("").intern())) {
                                callback.onError(result.substring(decodeBlock("").intern().length()));
                                return;
                            }
                        }
                        callback.onResult(result);
                    }

                    // Decodes an obfuscated string constant; the first decoded char holds the length.
                    private static String decodeBlock(String source) {
                        char[] input = source != null ? source.toCharArray() : null;
                        char[] output = new char[input.length];
                        char[] pair = new char[2];
                        for (int i = 0; i < input.length; i += 2) {
                            pair[0] = input[i];
                            pair[1] = input[i + 1];
                            PairCipher.transform(pair, key0, key1, key2, key3);
                            output[i] = pair[0];
                            output[i + 1] = pair[1];
                        }
                        char length = output[0];
                        return new String(output, 1, length);
                    }
                });
            }
        }, decode(7, '\u5180', 13).intern());

        newWebView.loadUrl(decode(20, '\ub431', 11).intern());

        return newWebView;
    }
    // Decodes an obfuscated string constant from the shared char table.
    static String decode(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * charKey ^ mask);
        }
        return new String(chars);
    }
    static final class ScriptFormatter
    {
        private static char[] encodedChars = {};
        private static long charKey = -678823891483166882L;

        public static String format(String method, Object... args) {
            StringBuilder result = new StringBuilder();
            for (Object arg : args) {
                if (result.length() > 0) {
                    result.append(decode(0, '\0', 2).intern());
                }
                if (arg != null) {
                    result.append(escapeArg(arg));
                } else {
                    result.append("null");
                }
            }
            return String.format(decode(2, '\u2a07', 6).intern(), method, result);
        }

        private static String escapeArg(Object arg) {
            String value = "";
            if (arg instanceof String) {
                String input = (String) arg;
                String target = decode(8, '\ue956', 1).intern();
                String replacement = decode(9, '\0', 2).intern();
                input = (input.replace(target, replacement));
                target = decode(11, '\u791e', 1).intern();
                replacement = decode(12, '\u83db', 2).intern();
                input = (input.replace(target, replacement));
                target = decode(14, '\u96bb', 1).intern();
                replacement = decode(15, '\0', 2).intern();
                input = (input.replace(target, replacement));
                target = decode(17, '\0', 1).intern();
                replacement = decode(18, '\0', 2).intern();
                input = (input.replace(target, replacement));

                value = String.format(decode(20, '\uae5f', 4).intern(), input);
            } else {
                try {
                    //noinspection ResultOfMethodCallIgnored
                    Double.parseDouble(arg.toString());
                    value = arg.toString();
                } catch (NumberFormatException _ignore) {
                }
            }
            return value;
        }

        // Decodes an obfuscated string constant from this class's char table.
        private static String decode(int offset, char mask, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (encodedChars[offset + i] ^ i * charKey ^ mask);
            }
            return new String(chars);
        }
    }
}
