/*
 * Adapts a WebViewClient to the IR1WebViewClient interface by forwarding each navigation, loading,
 * error and input callback to the wrapped client. Each callback's IR1WebViewBase argument is
 * replaced by the WebView given at construction, and all other arguments and return values pass
 * through unchanged. Unlike the chrome-client adapter, nothing here checks the client for null, so
 * a null client makes the first callback throw NullPointerException.
 */
package com.zenlafen.web.sdk.webkit.proxy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.internal.interfaces.IR1WebViewBase;
import com.zenlafen.web.sdk.internal.interfaces.IR1WebViewClient;
import com.zenlafen.web.sdk.webkit.ClientCertRequest;
import com.zenlafen.web.sdk.webkit.HttpAuthHandler;
import com.zenlafen.web.sdk.webkit.RenderProcessGoneDetail;
import com.zenlafen.web.sdk.webkit.SafeBrowsingResponse;
import com.zenlafen.web.sdk.webkit.SslErrorHandler;
import com.zenlafen.web.sdk.webkit.WebResourceError;
import com.zenlafen.web.sdk.webkit.WebResourceRequest;
import com.zenlafen.web.sdk.webkit.WebResourceResponse;
import com.zenlafen.web.sdk.webkit.WebView;
import com.zenlafen.web.sdk.webkit.WebViewClient;

public class R1WebViewClient implements IR1WebViewClient {

    /**
     * Target of every callback; it must be non-null before any callback arrives.
     */
    private final WebViewClient mWebViewClient;
    /**
     * Substituted for the view argument in every call; the incoming view is never read.
     */
    private final WebView mWebView;

    public R1WebViewClient(WebViewClient client, WebView webView) {
        mWebViewClient = client;
        mWebView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(IR1WebViewBase view, String url, boolean isReload) {
        mWebViewClient.doUpdateVisitedHistory(mWebView, url, isReload);
    }

    /**
     * Both messages go to the client unchanged, so whether either one is sent is decided by the
     * client alone.
     */
    @Override
    public void onFormResubmission(IR1WebViewBase view, Message dontResend, Message resend) {
        mWebViewClient.onFormResubmission(mWebView, dontResend, resend);
    }

    @Override
    public void onLoadResource(IR1WebViewBase view, String url) {
        mWebViewClient.onLoadResource(mWebView, url);
    }

    @Override
    public void onPageCommitVisible(IR1WebViewBase view, String url) {
        mWebViewClient.onPageCommitVisible(mWebView, url);
    }

    @Override
    public void onPageFinished(IR1WebViewBase view, String url) {
        mWebViewClient.onPageFinished(mWebView, url);
    }

    @Override
    public void onPageStarted(IR1WebViewBase view, String url, Bitmap favicon) {
        mWebViewClient.onPageStarted(mWebView, url, favicon);
    }

    @Override
    public void onReceivedClientCertRequest(IR1WebViewBase view, ClientCertRequest request) {
        mWebViewClient.onReceivedClientCertRequest(mWebView, request);
    }

    /**
     * Forwards to the client's overload that takes an error code, description and URL; the
     * overload below forwards the request and error objects instead.
     */
    @Override
    public void onReceivedError(IR1WebViewBase view, int errorCode, String description, String failingUrl) {
        mWebViewClient.onReceivedError(mWebView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(IR1WebViewBase view, WebResourceRequest request, WebResourceError error) {
        mWebViewClient.onReceivedError(mWebView, request, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(IR1WebViewBase view, HttpAuthHandler handler, String host, String realm) {
        mWebViewClient.onReceivedHttpAuthRequest(mWebView, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(IR1WebViewBase view, WebResourceRequest request, WebResourceResponse errorResponse) {
        mWebViewClient.onReceivedHttpError(mWebView, request, errorResponse);
    }

    @Override
    public void onReceivedLoginRequest(IR1WebViewBase view, String realm, @Nullable String account, String args) {
        mWebViewClient.onReceivedLoginRequest(mWebView, realm, account, args);
    }

    /**
     * The handler is forwarded without being proceeded or cancelled here, so the decision rests
     * with the client.
     */
    @Override
    public void onReceivedSslError(IR1WebViewBase view, SslErrorHandler handler, SslError error) {
        mWebViewClient.onReceivedSslError(mWebView, handler, error);
    }

    /**
     * The client's boolean is returned as it is.
     */
    @Override
    public boolean onRenderProcessGone(IR1WebViewBase view, RenderProcessGoneDetail detail) {
        return mWebViewClient.onRenderProcessGone(mWebView, detail);
    }

    @Override
    public void onSafeBrowsingHit(IR1WebViewBase view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        mWebViewClient.onSafeBrowsingHit(mWebView, request, threatType, callback);
    }

    @Override
    public void onScaleChanged(IR1WebViewBase view, float oldScale, float newScale) {
        mWebViewClient.onScaleChanged(mWebView, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(IR1WebViewBase view, Message cancelMsg, Message continueMsg) {
        // As with form resubmission, the cancel and continue messages are passed on for the client
        // to send.
        mWebViewClient.onTooManyRedirects(mWebView, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledInputEvent(IR1WebViewBase view, InputEvent event) {
        mWebViewClient.onUnhandledInputEvent(mWebView, event);
    }

    @Override
    public void onUnhandledKeyEvent(IR1WebViewBase view, KeyEvent event) {
        mWebViewClient.onUnhandledKeyEvent(mWebView, event);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(IR1WebViewBase view, WebResourceRequest request) {
        // The response, which may be null, comes straight from the client's overload with the same
        // parameters.
        return mWebViewClient.shouldInterceptRequest(mWebView, request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(IR1WebViewBase view, String url) {
        return mWebViewClient.shouldInterceptRequest(mWebView, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(IR1WebViewBase view, KeyEvent event) {
        return mWebViewClient.shouldOverrideKeyEvent(mWebView, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IR1WebViewBase view, WebResourceRequest request) {
        // The client's decision is returned unchanged; the string overload below does the same for
        // a bare URL.
        return mWebViewClient.shouldOverrideUrlLoading(mWebView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IR1WebViewBase view, String url) {
        return mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
    }
}
