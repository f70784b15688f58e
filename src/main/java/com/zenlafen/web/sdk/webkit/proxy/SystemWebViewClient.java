/*
 * Adapts platform WebView callbacks to an SDK-level client. The forwarding overrides ignore the
 * platform WebView they receive and pass the SDK WebView given at construction to the SDK client.
 * Platform request, error, auth, SSL, client-certificate, render-process and safe-browsing objects
 * are wrapped in SDK interfaces that delegate back to them, with null checks and API-level guards
 * that return defaults. Intercepted SDK responses go the other way, copied field by field into
 * platform responses. The SDK client and SDK WebView are fixed at construction and shared by every
 * callback.
 */
package com.zenlafen.web.sdk.webkit.proxy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * The SDK client must be non-null, because every forwarding callback dereferences it without a
 * check.
 */
public class SystemWebViewClient extends WebViewClient {

    private final com.zenlafen.web.sdk.webkit.WebViewClient mWebViewClient;
    private final com.zenlafen.web.sdk.webkit.WebView mWebView;

    public SystemWebViewClient(com.zenlafen.web.sdk.webkit.WebViewClient webViewClient,
                               com.zenlafen.web.sdk.webkit.WebView webView) {
        mWebViewClient = webViewClient;
        mWebView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        mWebViewClient.doUpdateVisitedHistory(mWebView, url, isReload);
    }

    @Override
    public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
        mWebViewClient.onFormResubmission(mWebView, dontResend, resend);
    }

    @Override
    public void onLoadResource(android.webkit.WebView view, String url) {
        mWebViewClient.onLoadResource(mWebView, url);
    }

    @Override
    public void onPageCommitVisible(android.webkit.WebView view, String url) {
        mWebViewClient.onPageCommitVisible(mWebView, url);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        mWebViewClient.onPageFinished(mWebView, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        mWebViewClient.onPageStarted(mWebView, url, favicon);
    }

    @Override
    public void onReceivedClientCertRequest(android.webkit.WebView view, ClientCertRequest request) {
        // The SDK client answers through ClientCertRequestWrapper, whose cancel, ignore and
        // proceed reach the platform request that is held open for this callback.
        mWebViewClient.onReceivedClientCertRequest(mWebView, new ClientCertRequestWrapper(request));
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        // This older signature carries only a raw code, description and URL, so they are forwarded
        // unchanged with no wrapping.
        mWebViewClient.onReceivedError(mWebView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(android.webkit.WebView view,
                                WebResourceRequest webResourceRequest, final WebResourceError webResourceError) {
        // The anonymous SDK error reads the platform error each time it is asked. With a null
        // platform error it reports a null description and error code 0, and the request wrapper
        // likewise tolerates a null request.
        mWebViewClient.onReceivedError(mWebView, new WebResourceRequestWrapper(webResourceRequest),
                new com.zenlafen.web.sdk.webkit.WebResourceError() {
                    @Override
                    public CharSequence getDescription() {
                        if (webResourceError != null) {
                            return webResourceError.getDescription();
                        }
                        return null;
                    }

                    @Override
                    public int getErrorCode() {
                        if (webResourceError != null) {
                            return webResourceError.getErrorCode();
                        }
                        return 0;
                    }
                });
    }

    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView view, final HttpAuthHandler handler, String host, String realm) {
        // Each action reaches the platform handler only when that handler is non-null. Otherwise
        // cancel and proceed do nothing, and useHttpAuthUsernamePassword reports false.
        mWebViewClient.onReceivedHttpAuthRequest(mWebView, new com.zenlafen.web.sdk.webkit.HttpAuthHandler() {
            @Override
            public void cancel() {
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public void proceed(String username, String password) {
                if (handler != null) {
                    handler.proceed(username, password);
                }
            }

            @Override
            public boolean useHttpAuthUsernamePassword() {
                if (handler != null) {
                    return handler.useHttpAuthUsernamePassword();
                }
                return false;
            }
        }, host, realm);
    }

    @Override
    public void onReceivedHttpError(android.webkit.WebView view,
                                    WebResourceRequest webResourceRequest,
                                    WebResourceResponse webResourceResponse) {
        // The SDK client gets a response only when the platform response exists and carries a
        // non-empty reason phrase; otherwise it gets null. For example, a 404 whose reason phrase
        // is empty arrives with request and error context but a null response.
        com.zenlafen.web.sdk.webkit.WebResourceResponse response = null;
        if (webResourceResponse != null && !TextUtils.isEmpty(webResourceResponse.getReasonPhrase())) {
            // All six fields are copied, and the body is passed as the same stream returned by
            // getData.
            response = new com.zenlafen.web.sdk.webkit.WebResourceResponse(
                    webResourceResponse.getMimeType(),
                    webResourceResponse.getEncoding(),
                    webResourceResponse.getStatusCode(),
                    webResourceResponse.getReasonPhrase(),
                    webResourceResponse.getResponseHeaders(),
                    webResourceResponse.getData());
        }

        mWebViewClient.onReceivedHttpError(mWebView, new WebResourceRequestWrapper(webResourceRequest), response);
    }

    @Override
    public void onReceivedLoginRequest(android.webkit.WebView view, String realm, @Nullable String account, String args) {
        mWebViewClient.onReceivedLoginRequest(mWebView, realm, account, args);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, SslError error) {
        // Decisions taken by the SDK client are relayed to the platform handler, and are dropped
        // when that handler is null.
        mWebViewClient.onReceivedSslError(mWebView, new com.zenlafen.web.sdk.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public void proceed() {
                if (handler != null) {
                    handler.proceed();
                }
            }
        }, error);
    }

    @Override
    public boolean onRenderProcessGone(android.webkit.WebView view,
                                       final RenderProcessGoneDetail renderProcessGoneDetail) {
        // The SDK client's boolean is returned as is. The platform treats true as the app having
        // handled the loss of the render process.
        return mWebViewClient.onRenderProcessGone(mWebView,
                new com.zenlafen.web.sdk.webkit.RenderProcessGoneDetail() {
                    @Override
                    public boolean didCrash() {
                        // These detail methods exist only from API 26 (O). On older devices, or
                        // with a null detail, the wrapper reports no crash and priority 0.
                        if (renderProcessGoneDetail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            return renderProcessGoneDetail.didCrash();
                        }
                        return false;
                    }

                    @Override
                    public int rendererPriorityAtExit() {
                        if (renderProcessGoneDetail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            return renderProcessGoneDetail.rendererPriorityAtExit();
                        }
                        return 0;
                    }
                });
    }

    @Override
    public void onSafeBrowsingHit(android.webkit.WebView view, WebResourceRequest request, int threatType, final SafeBrowsingResponse callback) {
        // The three responses are relayed only on API 27 (O_MR1) and above with a non-null
        // callback. Otherwise the SDK client's choice has no effect on the platform.
        mWebViewClient.onSafeBrowsingHit(mWebView,
                new WebResourceRequestWrapper(request),
                threatType,
                new com.zenlafen.web.sdk.webkit.SafeBrowsingResponse() {
                    @Override
                    public void backToSafety(boolean report) {
                        if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            callback.backToSafety(report);
                        }
                    }

                    @Override
                    public void proceed(boolean report) {
                        if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            callback.proceed(report);
                        }
                    }

                    @Override
                    public void showInterstitial(boolean allowReload) {
                        if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            callback.showInterstitial(allowReload);
                        }
                    }
                });
    }

    @Override
    public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
        mWebViewClient.onScaleChanged(mWebView, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
        mWebViewClient.onTooManyRedirects(mWebView, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
        mWebViewClient.onUnhandledKeyEvent(mWebView, event);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(
            android.webkit.WebView view, WebResourceRequest request) {
        // Returning null lets WebView load the resource itself, so a null request never reaches
        // the SDK client.
        if (request == null) {
            return null;
        }

        // A null SDK response again means no interception. A non-null one is rebuilt as a platform
        // response.
        com.zenlafen.web.sdk.webkit.WebResourceResponse response =
                mWebViewClient.shouldInterceptRequest(mWebView, new WebResourceRequestWrapper(request));
        if (response == null) {
            return null;
        }

        // The platform constructor rejects an empty reason phrase and out-of-range status codes,
        // so an SDK response must carry valid values for both.
        return new WebResourceResponse(
                response.getMimeType(),
                response.getEncoding(),
                response.getStatusCode(),
                response.getReasonPhrase(),
                response.getResponseHeaders(),
                response.getData());
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
        // This URL-only overload passes the URL as is, and converts a non-null SDK response the
        // same way as the request overload.
        com.zenlafen.web.sdk.webkit.WebResourceResponse response = mWebViewClient.shouldInterceptRequest(mWebView, url);
        if (response == null) {
            return null;
        }

        return new WebResourceResponse(
                response.getMimeType(),
                response.getEncoding(),
                response.getStatusCode(),
                response.getReasonPhrase(),
                response.getResponseHeaders(),
                response.getData());
    }

    @Override
    public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
        return mWebViewClient.shouldOverrideKeyEvent(mWebView, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest webResourceRequest) {
        // Returning true tells WebView not to load the URL. A null request or an empty URL is
        // therefore blocked without consulting the SDK client.
        if (webResourceRequest == null || TextUtils.isEmpty(webResourceRequest.getUrl().toString())) {
            return true;
        }
        return mWebViewClient.shouldOverrideUrlLoading(mWebView, new WebResourceRequestWrapper(webResourceRequest));
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // Only a null URL is blocked here. An empty string, unlike in the request overload, is
        // forwarded to the SDK client.
        if (url == null) {
            return true;
        } else {
            return mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
        }
    }

    /**
     * Read-only view of a platform request. When the wrapped request is null, the object getters
     * return null and the flags return false, so callers never see an exception from a missing
     * request.
     */
    public static class WebResourceRequestWrapper implements com.zenlafen.web.sdk.webkit.WebResourceRequest {

        private final WebResourceRequest mWebResourceRequest;

        public WebResourceRequestWrapper(WebResourceRequest webResourceRequest) {
            mWebResourceRequest = webResourceRequest;
        }

        @Override
        public String getMethod() {
            if (mWebResourceRequest == null) {
                return null;
            }
            return mWebResourceRequest.getMethod();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            if (mWebResourceRequest == null) {
                return null;
            }
            return mWebResourceRequest.getRequestHeaders();
        }

        @Override
        public Uri getUrl() {
            if (mWebResourceRequest == null) {
                return null;
            }
            return mWebResourceRequest.getUrl();
        }

        @Override
        public boolean hasGesture() {
            if (mWebResourceRequest == null) {
                return false;
            }
            return mWebResourceRequest.hasGesture();
        }

        @Override
        public boolean isForMainFrame() {
            if (mWebResourceRequest == null) {
                return false;
            }
            return mWebResourceRequest.isForMainFrame();
        }

        @Override
        public boolean isRedirect() {
            if (mWebResourceRequest == null) {
                return false;
            }
            // The platform isRedirect exists only from API 24 (N), so earlier devices report
            // false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return false;
            }
            return mWebResourceRequest.isRedirect();
        }
    }

    /**
     * Relays the SDK client's certificate decision to the platform request. With nothing wrapped,
     * the actions do nothing, the queries return null and getPort returns -1.
     */
    public static class ClientCertRequestWrapper implements com.zenlafen.web.sdk.webkit.ClientCertRequest {

        private final ClientCertRequest mClientCertRequest;

        public ClientCertRequestWrapper(ClientCertRequest clientCertRequest) {
            mClientCertRequest = clientCertRequest;
        }

        @Override
        public void cancel() {
            if (mClientCertRequest == null) {
                return;
            }
            mClientCertRequest.cancel();
        }

        @Override
        public String getHost() {
            if (mClientCertRequest == null) {
                return null;
            }
            return mClientCertRequest.getHost();
        }

        @Nullable
        @Override
        public String[] getKeyTypes() {
            if (mClientCertRequest == null) {
                return null;
            }
            return mClientCertRequest.getKeyTypes();
        }

        @Override
        public int getPort() {
            if (mClientCertRequest == null) {
                return -1;
            }
            return mClientCertRequest.getPort();
        }

        @Nullable
        @Override
        public Principal[] getPrincipals() {
            if (mClientCertRequest == null) {
                return null;
            }
            return mClientCertRequest.getPrincipals();
        }

        @Override
        public void ignore() {
            if (mClientCertRequest == null) {
                return;
            }
            mClientCertRequest.ignore();
        }

        @Override
        public void proceed(PrivateKey privateKey, X509Certificate[] x509Certificates) {
            if (mClientCertRequest == null) {
                return;
            }
            mClientCertRequest.proceed(privateKey, x509Certificates);
        }
    }
}
