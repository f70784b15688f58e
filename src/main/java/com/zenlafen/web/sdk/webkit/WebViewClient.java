/*
 * Supplies do-nothing or declining defaults for every WebView callback, so a subclass overrides
 * only what it needs. Each request-based overload hands its URL string to the older overload, so
 * code written against the old signatures still runs. onReceivedError does that only for
 * main-frame requests. Callbacks that carry messages or handlers answer on the caller's behalf by
 * sending the cancel or don't-resend message, or by cancelling the handler or request.
 */
package com.zenlafen.web.sdk.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

/**
 * Told of a WebView's page loads, errors and requests, on the R1 kernel and on the system
 * WebView alike. The defaults do what the system WebView does without a client.
 */
public class WebViewClient {
    /**
     * The values -1 to -16 equal the system WebViewClient's ERROR_ constants of the same names.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_HOST_LOOKUP = -2;
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
    public static final int ERROR_AUTHENTICATION = -4;
    public static final int ERROR_PROXY_AUTHENTICATION = -5;
    public static final int ERROR_CONNECT = -6;
    public static final int ERROR_IO = -7;
    public static final int ERROR_TIMEOUT = -8;
    public static final int ERROR_REDIRECT_LOOP = -9;
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    public static final int ERROR_BAD_URL = -12;
    public static final int ERROR_FILE = -13;
    public static final int ERROR_FILE_NOT_FOUND = -14;
    public static final int ERROR_TOO_MANY_REQUESTS = -15;
    public static final int ERROR_UNSAFE_RESOURCE = -16;

    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Delegates to the String overload, so a subclass overriding only the older method still
        // decides; with neither overridden, both return false.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageCommitVisible(WebView view, String url) {
    }

    @Deprecated
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Same chain for requests: overriding either overload works, and the default null means no
        // replacement response.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // Cancels further redirects by default.
        cancelMsg.sendToTarget();
    }

    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // As on the system WebView, only main-frame errors reach the older callback.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
    }

    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Sends dontResend, so a form is not posted again unless a subclass sends resend instead.
        dontResend.sendToTarget();
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled on any SSL error unless a subclass overrides this.
        handler.cancel();
    }

    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Client certificate requests, like HTTP auth requests below, are declined by default.
        request.cancel();
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm) {
        handler.cancel();
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    public void onUnhandledInputEvent(WebView view, InputEvent event) {
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account,
            String args) {
    }

    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }

    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
            SafeBrowsingResponse callback) {
        // By default the interstitial is shown, passing true to the response.
        callback.showInterstitial(true);
    }
}
