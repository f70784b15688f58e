/*
 * Adapts a WebChromeClient to the IR1WebChromeClient interface by forwarding each callback to the
 * wrapped client. Wherever a callback carries an IR1WebViewBase, the adapter passes the WebView
 * given at construction instead, so the wrapped client sees that WebView rather than the incoming
 * view. When the wrapped client is null, each callback does nothing and the value-returning ones
 * answer null or false. onCreateWindow and onShowCustomView do more than forward: they wrap the
 * window-creation message and the custom-view callback so that results travel back from the outer
 * client to the inner layer.
 */
package com.zenlafen.web.sdk.webkit.proxy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.internal.interfaces.IR1WebChromeClient;
import com.zenlafen.web.sdk.internal.interfaces.IR1WebViewBase;
import com.zenlafen.web.sdk.webkit.ConsoleMessage;
import com.zenlafen.web.sdk.webkit.GeolocationPermissions;
import com.zenlafen.web.sdk.webkit.JsPromptResult;
import com.zenlafen.web.sdk.webkit.JsResult;
import com.zenlafen.web.sdk.webkit.PermissionRequest;
import com.zenlafen.web.sdk.webkit.ValueCallback;
import com.zenlafen.web.sdk.webkit.WebChromeClient;
import com.zenlafen.web.sdk.webkit.WebStorage;
import com.zenlafen.web.sdk.webkit.WebView;

public class R1WebChromeClient implements IR1WebChromeClient {

    /**
     * Receives every forwarded callback; it may be null, and each method checks it before
     * forwarding.
     */
    private final WebChromeClient mWebChromeClient;
    /**
     * Passed to the client in place of the IR1WebViewBase argument of each callback; it is not
     * null-checked here.
     */
    private final WebView mWebView;


    public R1WebChromeClient(WebChromeClient client, WebView webView) {
        mWebChromeClient = client;
        mWebView = webView;
    }

    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.getDefaultVideoPoster();
        }
        return null;
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.getVideoLoadingProgressView();
        }
        return null;
    }

    /**
     * The callback goes straight to the client; with no client it is never invoked.
     */
    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (mWebChromeClient != null) {
            mWebChromeClient.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(IR1WebViewBase window) {
        if (mWebChromeClient != null) {
            // The window argument is not read; the client is told to close the WebView held by
            // this adapter.
            mWebChromeClient.onCloseWindow(mWebView);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    @Override
    public boolean onCreateWindow(IR1WebViewBase view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (mWebChromeClient != null) {
            // A fresh transport is handed to the client, which stores the new WebView in it before
            // sending msg; the runnable below reads it back.
            WebView.WebViewTransport transport = new WebView.WebViewTransport();
            // msg targets the same Handler as resultMsg but carries a Runnable, so when the client
            // sends it the Handler runs the runnable instead of delivering a plain message. For
            // example, the client puts WebView W in the transport and sends msg, the runnable
            // stores W.getR1WebView() in resultMsg's transport, then sends resultMsg. If the
            // client never sends msg, resultMsg is never sent.
            Message msg = Message.obtain(resultMsg.getTarget(), () -> {
                // Null when the client sent msg without storing a WebView.
                WebView webView = transport.getWebView();
                // resultMsg.obj must be an IR1WebViewBase.WebViewTransport or the cast throws
                // ClassCastException. With no WebView set, resultMsg is still sent and its
                // transport is left as it was.
                if (webView != null) {
                    ((IR1WebViewBase.WebViewTransport) resultMsg.obj).setWebView(webView.getR1WebView());
                }
                // Sent only after the transport is filled, so the inner layer never sees the
                // message before the new view is in place.
                resultMsg.sendToTarget();
            });
            msg.obj = transport;
            // The client's answer is returned unchanged; the inner layer gets the new window only
            // through resultMsg.
            return mWebChromeClient.onCreateWindow(mWebView, isDialog, isUserGesture, msg);
        }
        return false;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * With no client, the callback is never invoked.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onHideCustomView();
        }
    }

    /**
     * The four JavaScript dialog callbacks pass url, message and result untouched and replace only
     * the view; without a client they return false.
     */
    @Override
    public boolean onJsAlert(IR1WebViewBase view, String url, String message, JsResult result) {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onJsAlert(mWebView, url, message, result);
        }
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(IR1WebViewBase view, String url, String message, JsResult result) {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onJsBeforeUnload(mWebView, url, message, result);
        }
        return false;
    }

    @Override
    public boolean onJsConfirm(IR1WebViewBase view, String url, String message, JsResult result) {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onJsConfirm(mWebView, url, message, result);
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(IR1WebViewBase view, String url, String message, String defaultValue, JsPromptResult result) {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onJsPrompt(mWebView, url, message, defaultValue, result);
        }
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onJsTimeout();
        }
        return false;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public void onProgressChanged(IR1WebViewBase view, int newProgress) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onProgressChanged(mWebView, newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(IR1WebViewBase view, Bitmap icon) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onReceivedIcon(mWebView, icon);
        }
    }

    @Override
    public void onReceivedTitle(IR1WebViewBase view, String title) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onReceivedTitle(mWebView, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(IR1WebViewBase view, String url, boolean precomposed) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onReceivedTouchIconUrl(mWebView, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(IR1WebViewBase view) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onRequestFocus(mWebView);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mWebChromeClient != null) {
            // The client receives a new lambda rather than the caller's callback. When the client
            // reports the view hidden, the lambda calls onCustomViewHidden on the original
            // callback only if it was non-null, so a null callback never reaches the client.
            mWebChromeClient.onShowCustomView(view, () -> {
                if (callback != null) {
                    callback.onCustomViewHidden();
                }
            });
        }
    }

    @Override
    public boolean onShowFileChooser(IR1WebViewBase webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * Takes no view argument, so all three values are forwarded as they are.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (mWebChromeClient != null) {
            mWebChromeClient.openFileChooser(uploadFile, acceptType, capture);
        }
    }
}
