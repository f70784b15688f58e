/*
 * Bridges the platform's render-process responsiveness callbacks to an SDK client and substitutes
 * the SDK WebView. Each callback gives the client a callback that can terminate the reported
 * render process.
 */
package com.zenlafen.web.sdk.webkit.proxy;

import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi
public class SystemWebViewRenderProcessClient extends WebViewRenderProcessClient {

    private final com.zenlafen.web.sdk.webkit.WebViewRenderProcessClient mClient;
    private final com.zenlafen.web.sdk.webkit.WebView mWebView;

    public SystemWebViewRenderProcessClient(com.zenlafen.web.sdk.webkit.WebViewRenderProcessClient client,
                                            com.zenlafen.web.sdk.webkit.WebView webView) {
        mClient = client;
        mWebView = webView;
    }

    @Override
    public void onRenderProcessResponsive(@NonNull android.webkit.WebView webView, @Nullable WebViewRenderProcess webViewRenderProcess) {
        // Callbacks are dropped silently when either the SDK client or the SDK WebView is null, so
        // building this with nulls turns the bridge off instead of failing.
        if (mClient == null || mWebView == null) return;

        // The callback handed to the client terminates the render process when one was supplied.
        // It returns the result of terminate, or false when no process was supplied.
        mClient.onRenderProcessResponsive(mWebView, () -> {
            if (webViewRenderProcess != null){
                return webViewRenderProcess.terminate();
            }else {
                return false;
            } });
    }

    @Override
    public void onRenderProcessUnresponsive(@NonNull android.webkit.WebView webView, @Nullable WebViewRenderProcess webViewRenderProcess) {
        if (mClient == null || mWebView == null) return;

        // The callback is built the same way as in the responsive case. Here the client can call
        // it to end a renderer that has stopped responding, and it gets terminate's result back.
        mClient.onRenderProcessUnresponsive(mWebView, () -> {
            if (webViewRenderProcess != null) {
                return webViewRenderProcess.terminate();
            } else {
                return false;
            }
        });
    }
}
