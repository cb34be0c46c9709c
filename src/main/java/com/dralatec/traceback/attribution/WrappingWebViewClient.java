/*
 * Puts a second client between a WebView and the client an app set on it, so the second client
 * sees each page, navigation, error and input callback before the app's own client does. Each
 * override calls the delegate inside a try block and reports any Throwable through ErrorReporter,
 * with messages read from the shared string table. It then passes the same arguments to the
 * wrapped client, or to the WebViewClient default when that field is null. The two URL-override
 * paths differ: a delegate answer of true ends dispatch there, and only nested wrappers below
 * still run their delegates.
 */
package com.dralatec.traceback.attribution;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

import java.nio.ByteBuffer;

/**
 * This {@link android.webkit.WebViewClient} forwards every callback first to a delegate
 * {@link android.webkit.WebViewClient}, logging anything it throws, and then to the wrapped
 * {@link android.webkit.WebViewClient}, or to the default implementation when none is wrapped.
 */
public final class WrappingWebViewClient extends WebViewClient implements WebViewClientWrapper {

    /**
     * Filled once by the static initializer and read only by decode; each log message is a fixed
     * slice of this table.
     */
    private static char[] stringTable;
    /**
     * Mixed into every character by decode after being multiplied by that character's position, so
     * equal table chars at different positions unmask differently.
     */
    private static long stringKey;

    /*
     * The client returned by getWrappedWebViewClient().
     */
    private WebViewClient wrappedClient;

    /*
     * The client that sees every callback before the wrapped one.
     */
    private WebViewClient delegateClient;

    static {
        // Builds the table at class load by reading the ISO-8859-1 bytes as big-endian chars, two
        // bytes per char, and copying exactly 771 of them. If fewer than 1542 bytes are available,
        // get throws, and class initialization fails.
        try {
            char[] chars = new char[771];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 771);
            stringTable = chars;
            stringKey = 7976367523661785697L;
        } catch (Throwable t) {
            // sneakyThrow always throws, so this outer throw never runs; it only lets the block
            // end in a throw statement without declaring checked exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Neither argument is checked. A null wrapped client makes every callback fall back to the
     * defaults. A null delegate makes each delegate call throw a NullPointerException, which is
     * caught and logged before forwarding continues.
     */
    public WrappingWebViewClient(WebViewClient wrappedClient, WebViewClient delegateClient) {
        this.wrappedClient = wrappedClient;
        this.delegateClient = delegateClient;
    }

    /**
     * Returns the client given to the constructor, which may be null; the field is never
     * reassigned.
     */
    @Override
    public final WebViewClient getWrappedWebViewClient() {
        return wrappedClient;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts with justDispatch false, so the delegate's own answer decides whether the wrapped
        // client is consulted.
        return shouldOverrideStringUrl(view, url, false);
    }

    /**
     * Example with wrapper A (delegate dA, wrapped B) and B (delegate dB, wrapped plain client C).
     * If dA returns true, A calls B with justDispatch true: dB runs, C is not a wrapper, and B's
     * result is ignored. A returns true and C never sees the URL. If dA returns false, A falls
     * through to B.shouldOverrideUrlLoading, which runs dB normally.
     */
    private boolean shouldOverrideStringUrl(WebView view, String url, boolean justDispatch) {
        try {
            boolean shouldIntercept = delegateClient.shouldOverrideUrlLoading(view, url);
            // With justDispatch true, the delegate's answer is ignored and the call returns true
            // unless something in the try throws.
            if (shouldIntercept || justDispatch) {
                // Nested wrappers still get to run their own delegates.
                if (wrappedClient instanceof WrappingWebViewClient) {
                    ((WrappingWebViewClient) wrappedClient).shouldOverrideStringUrl(view, url, true);
                }
                // Returning true tells the WebView the load is handled, so neither the wrapped
                // client nor the default sees this URL.
                return true;
            }
        } catch (Throwable e) {
            // A throw from the delegate or from a nested wrapper's dispatch lands here. Execution
            // then continues as if the delegate had returned false.
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(29, '\0', 50).intern(), e, false);
        }

        // A client whose class is exactly WebViewClient, not a subclass, is skipped in favour of
        // super; both give the default behaviour. The request overload below has no such check.
        if (wrappedClient != null && !wrappedClient.getClass().equals(WebViewClient.class)) {
            return wrappedClient.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * This overload takes a WebResourceRequest, which the platform passes from API 24 onward.
     */
    @RequiresApi(24)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideRequestUrl(view, request, false);
    }

    @RequiresApi(24)
    private boolean shouldOverrideRequestUrl(WebView view, WebResourceRequest request, boolean justDispatch) {
        try {
            boolean shouldIntercept = delegateClient.shouldOverrideUrlLoading(view, request);
            if (shouldIntercept || justDispatch) {
                // Nested wrappers still get to run their own delegates.
                if (wrappedClient instanceof WrappingWebViewClient) {
                    ((WrappingWebViewClient) wrappedClient).shouldOverrideRequestUrl(view, request, true);
                }
                return true;
            }
        } catch (Throwable e) {
            // Uses its own message slice, so log entries tell the two override paths apart.
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(79, '\0', 54).intern(), e, false);
        }

        // Any non-null wrapped client is called here, including a plain WebViewClient instance.
        if (wrappedClient != null) {
            return wrappedClient.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            delegateClient.onPageStarted(view, url, favicon);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(133, '\u5007', 34).intern(), e, false);
        }

        // Only one of the wrapped client or the default runs, never both. The same holds for every
        // forwarding method below.
        if (wrappedClient != null) {
            wrappedClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        try {
            delegateClient.onPageFinished(view, url);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(167, '\0', 35).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        try {
            delegateClient.onLoadResource(view, url);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(202, '\0', 35).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // The delegate's response is discarded, so the delegate can observe resource requests
            // but cannot replace them. Only the wrapped client's response, or the default, reaches
            // the WebView.
            delegateClient.shouldInterceptRequest(view, url);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(237, '\0', 43).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @RequiresApi(21)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            delegateClient.shouldInterceptRequest(view, request);
        } catch (Throwable e) {
            // Reports with the same message as the String overload.
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(237, '\0', 43).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        try {
            // Both clients receive the same two Message objects.
            delegateClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(280, '\ue412', 39).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            delegateClient.onReceivedError(view, errorCode, description, failingUrl);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(319, '\0', 36).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        try {
            delegateClient.onFormResubmission(view, dontResend, resend);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(355, '\0', 39).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        try {
            delegateClient.doUpdateVisitedHistory(view, url, isReload);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(394, '\u09ab', 43).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // The delegate receives the same SslErrorHandler that is then passed on. Without a
            // wrapped client, the default implementation handles it and cancels the load.
            delegateClient.onReceivedSslError(view, handler, error);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(437, '\u9133', 39).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @RequiresApi(21)
    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        try {
            delegateClient.onReceivedClientCertRequest(view, request);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(476, '\u394f', 48).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        try {
            // The HttpAuthHandler goes to the delegate first and then to the wrapped client or the
            // default.
            delegateClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(524, '\0', 46).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        try {
            // The delegate's boolean is ignored; the key event's fate depends only on the wrapped
            // client or the default.
            delegateClient.shouldOverrideKeyEvent(view, event);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(570, '\0', 43).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.shouldOverrideKeyEvent(view, event);
        } else {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        try {
            delegateClient.onUnhandledKeyEvent(view, event);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(613, '\uab6f', 40).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        try {
            delegateClient.onScaleChanged(view, oldScale, newScale);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(653, '\ub25e', 35).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        try {
            delegateClient.onReceivedLoginRequest(view, realm, account, args);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(688, '\0', 43).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    @RequiresApi(23)
    public final void onPageCommitVisible(WebView view, String url) {
        try {
            delegateClient.onPageCommitVisible(view, url);
        } catch (Throwable e) {
            // Reuses the message slice of onPageStarted.
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(133, '\u5007', 34).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }

    @RequiresApi(api = 23)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            delegateClient.onReceivedError(view, request, error);
        } catch (Throwable e) {
            // Shares its message with the older four-argument onReceivedError.
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(319, '\0', 36).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @RequiresApi(api = 23)
    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        try {
            // Called for HTTP error responses; the delegate sees each one before the wrapped
            // client does.
            delegateClient.onReceivedHttpError(view, request, errorResponse);
        } catch (Throwable e) {
            ErrorReporter.logError(decode(0, '\u1c33', 29).intern(), decode(731, '\u0e9e', 40).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /*
     * Reads length chars of the string table starting at offset, unmasking each one.
     */
    private static String decode(int offset, char key, int length) {
        // Every caller's slice ends within the 771-char table; the largest, offset 731 plus length
        // 40, ends exactly at 771. A wider range would throw ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // For index 2, the table char at offset plus 2 is widened and XORed with 2 times
            // stringKey and then with key, all as a long. The cast keeps only the low 16 bits.
            chars[index] = (char) (int) (stringTable[offset + index] ^ index * stringKey ^ key);
        }
        return new String(chars);
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown unchanged and
     * unwrapped. Callers can still write throw before the call because the return type is
     * RuntimeException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
