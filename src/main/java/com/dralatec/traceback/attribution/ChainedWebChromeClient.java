/*
 * Combines two WebChromeClient instances so that each WebView browser callback reaches both of
 * them. Every overridden callback first calls the secondary client inside a try block and logs any
 * Exception it throws through ErrorReporter.logError under a shared tag. It then passes the same
 * arguments to the primary client, or to WebChromeClient's own behavior when the primary is null.
 * WebView only ever sees the return value from the primary or the default, and exceptions from the
 * primary are not caught. The tag and the per-callback log texts are rebuilt by decode() from a
 * static char table, which the static initializer fills once when the class loads.
 */
package com.dralatec.traceback.attribution;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dralatec.traceback.WebChromeClientWrapper;

import java.nio.ByteBuffer;

/**
 * The class and every override are final, so no subclass can change the secondary-then-primary
 * order. The WebChromeClientWrapper interface gives callers the primary through
 * getWrappedWebChromeClient().
 */
public final class ChainedWebChromeClient extends WebChromeClient implements WebChromeClientWrapper {
    // Encoded text of the log messages, decoded on demand by decode()
    private static char[] encodedChars;
    /**
     * decode() multiplies this by each char's index. At index 0 the product is zero, so the first
     * char of every message depends only on the per-call key.
     */
    private static long decodeKey;
    /**
     * Receives each callback second and supplies every return value. When it is null, the
     * WebChromeClient defaults run in its place.
     */
    private WebChromeClient primaryClient;
    /**
     * Receives each callback first. Any Exception it throws is logged and swallowed, so it cannot
     * stop the primary from being called.
     */
    private WebChromeClient secondaryClient;

    static {
        // getBytes with a charset name declares the checked UnsupportedEncodingException, which is
        // why the table setup sits in a try block.
        try {
            // 1013 is exactly the span the decode() calls use. Their slices run back to back from
            // offset 0 (length 31) through offset 975 (length 38), ending at 975 + 38 = 1013.
            char[] chars = new char[1013];
            // ISO-8859-1 gives one byte per char. asCharBuffer then joins each consecutive byte
            // pair into one char, in the buffer's default big-endian order.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1013);
            encodedChars = chars;
            decodeKey = -1738845226001980611L;
        } catch (Throwable t) {
            // sneakyThrow is inferred as returning RuntimeException here, so a checked exception
            // escapes without a throws clause. The JVM wraps it in ExceptionInInitializerError,
            // and the class fails to initialize.
            throw sneakyThrow(t);
        }
    }

    /**
     * A null primary makes every callback fall back to the WebChromeClient default.
     */
    public ChainedWebChromeClient(WebChromeClient primaryClient, WebChromeClient secondaryClient) {
        this.primaryClient = primaryClient;
        this.secondaryClient = secondaryClient;
    }

    @Override
    public final WebChromeClient getWrappedWebChromeClient() {
        // Returns only the primary, which may be null. The secondary is reached only through the
        // forwarding methods.
        return primaryClient;
    }

    // Each callback goes to the secondary client first (its failures are only logged),
    // then to the primary client, or to the default implementation when there is none.
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        try {
            // Runs before the primary, so the secondary observes each progress value first.
            secondaryClient.onProgressChanged(view, newProgress);
        } catch (Exception e) {
            // Every catch block passes the same tag slice (offset 0, length 31) plus its own
            // message slice. Here 31 + 38 ends at 69, which is exactly where the next method's
            // slice starts.
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(31, '\u6fea', 38).intern(), e, false);
        }

        // Falling back to super keeps WebView's stock behavior when the chain was built without a
        // primary.
        if (primaryClient == null) {
            super.onProgressChanged(view, newProgress);
        } else {
            primaryClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        try {
            secondaryClient.onReceivedTitle(view, title);
        } catch (Exception e) {
            // The message slice runs from offset 69 for 36 chars and ends at 105, where
            // onReceivedIcon's slice begins.
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(69, '\u6f9a', 36).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onReceivedTitle(view, title);
        } else {
            primaryClient.onReceivedTitle(view, title);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            secondaryClient.onReceivedIcon(view, icon);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(105, '\ucf68', 35).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onReceivedIcon(view, icon);
        } else {
            primaryClient.onReceivedIcon(view, icon);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        try {
            secondaryClient.onReceivedTouchIconUrl(view, url, precomposed);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(140, '\0', 43).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            primaryClient.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        try {
            secondaryClient.onShowCustomView(view, callback);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(183, '\0', 37).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onShowCustomView(view, callback);
        } else {
            primaryClient.onShowCustomView(view, callback);
        }
    }

    @Override
    @Deprecated
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        try {
            secondaryClient.onShowCustomView(view, requestedOrientation, callback);
        } catch (Exception e) {
            // This overload shares the message slice at offset 183 with the two-argument overload,
            // so both log the same text.
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(183, '\0', 37).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onShowCustomView(view, requestedOrientation, callback);
        } else {
            primaryClient.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public final void onHideCustomView() {
        try {
            secondaryClient.onHideCustomView();
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(220, '\0', 37).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onHideCustomView();
        } else {
            primaryClient.onHideCustomView();
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        try {
            // The secondary's boolean is discarded. Only the primary's answer tells WebView
            // whether the app will use resultMsg to supply the new window.
            secondaryClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(257, '\uf39e', 35).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } else {
            return primaryClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public final void onRequestFocus(WebView view) {
        try {
            secondaryClient.onRequestFocus(view);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(292, '\0', 35).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onRequestFocus(view);
        } else {
            primaryClient.onRequestFocus(view);
        }
    }

    @Override
    public final void onCloseWindow(WebView window) {
        try {
            secondaryClient.onCloseWindow(window);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(327, '\ua305', 34).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onCloseWindow(window);
        } else {
            primaryClient.onCloseWindow(window);
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Both clients receive the same JsResult. Because the secondary's return value is
            // ignored, WebView acts only on whether the primary reports that it handled the
            // dialog.
            secondaryClient.onJsAlert(view, url, message, result);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(361, '\0', 30).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onJsAlert(view, url, message, result);
        } else {
            return primaryClient.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try {
            // As with onJsAlert, the secondary's true or false has no effect on what WebView does
            // with the confirm dialog.
            secondaryClient.onJsConfirm(view, url, message, result);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(391, '\u773a', 32).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onJsConfirm(view, url, message, result);
        } else {
            return primaryClient.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            // Both clients see the same JsPromptResult and default value. Only the primary's
            // return decides whether WebView shows its own prompt.
            secondaryClient.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(423, '\0', 31).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return primaryClient.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        try {
            // The secondary cannot veto leaving the page through its return value; only the
            // primary's result reaches WebView.
            secondaryClient.onJsBeforeUnload(view, url, message, result);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(454, '\0', 37).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onJsBeforeUnload(view, url, message, result);
        } else {
            return primaryClient.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    @Deprecated
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                        long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        try {
            // Both clients receive the same QuotaUpdater object.
            secondaryClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(491, '\u2a83', 44).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        } else {
            primaryClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        try {
            secondaryClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(535, '\0', 45).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            primaryClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        try {
            // Both clients get the same GeolocationPermissions.Callback, so either one may invoke
            // it for this origin.
            secondaryClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(580, '\ud0da', 55).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            primaryClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        try {
            secondaryClient.onGeolocationPermissionsHidePrompt();
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(635, '\0', 55).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onGeolocationPermissionsHidePrompt();
        } else {
            primaryClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        try {
            // The same PermissionRequest goes to both clients, and either may grant or deny it.
            secondaryClient.onPermissionRequest(request);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(690, '\u66a9', 40).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onPermissionRequest(request);
        } else {
            primaryClient.onPermissionRequest(request);
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        try {
            secondaryClient.onPermissionRequestCanceled(request);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(730, '\0', 48).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onPermissionRequestCanceled(request);
        } else {
            primaryClient.onPermissionRequestCanceled(request);
        }
    }

    @Override
    @Deprecated
    public final boolean onJsTimeout() {
        try {
            // The secondary's answer is ignored. WebView uses only the primary's or the default's
            // result.
            secondaryClient.onJsTimeout();
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(778, '\0', 32).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onJsTimeout();
        } else {
            return primaryClient.onJsTimeout();
        }
    }

    @Override
    @Deprecated
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        try {
            secondaryClient.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Exception e) {
            // The message slice at offset 810 is reused by the ConsoleMessage overload below, so
            // both overloads log the same text.
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(810, '\ucecb', 37).intern(), e, false);
        }

        if (primaryClient == null) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            primaryClient.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            // The secondary's boolean is dropped. Whether the message counts as handled depends
            // only on the primary or the default.
            secondaryClient.onConsoleMessage(consoleMessage);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(810, '\ucecb', 37).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onConsoleMessage(consoleMessage);
        } else {
            return primaryClient.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        try {
            // The Bitmap from the secondary is requested and thrown away. Only the primary or the
            // default supplies the poster.
            secondaryClient.getDefaultVideoPoster();
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(847, '\u3758', 42).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.getDefaultVideoPoster();
        } else {
            return primaryClient.getDefaultVideoPoster();
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        try {
            // Any View the secondary builds here is discarded. Only the primary's or the default's
            // view is returned to WebView.
            secondaryClient.getVideoLoadingProgressView();
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(889, '\u05a1', 48).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.getVideoLoadingProgressView();
        } else {
            return primaryClient.getVideoLoadingProgressView();
        }
    }

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        try {
            // Both clients receive the same ValueCallback, so either may deliver a history array
            // through it.
            secondaryClient.getVisitedHistory(callback);
        } catch (Exception e) {
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(937, '\uc3df', 38).intern(), e, false);
        }

        if (primaryClient == null) {
            super.getVisitedHistory(callback);
        } else {
            primaryClient.getVisitedHistory(callback);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        try {
            // Both clients receive filePathCallback, but only the primary's return value tells
            // WebView whether a chooser is being shown.
            secondaryClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } catch (Exception e) {
            // Offset 975 with length 38 is the last slice. It reaches exactly the 1013th char of
            // encodedChars.
            ErrorReporter.logError(decode(0, '\u3367', 31).intern(), decode(975, '\0', 38).intern(), e, false);
        }

        if (primaryClient == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return primaryClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    // Decodes length chars of encodedChars starting at offset, using decodeKey and the given key
    private static String decode(int offset, char key, int length) {
        // The result always has the requested length. offset + length must stay within
        // encodedChars, or the loop throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // index * decodeKey is a long product that may wrap on overflow. The XOR with the char
            // and the key is done in long, and the (int) then (char) casts keep only the low 16
            // bits. At index 0 this reduces to encodedChars[offset] ^ key.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), which satisfies
        // the compiler's check that the block ends.
        throw (T) thrown;
    }
}
