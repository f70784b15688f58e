/*
 * Adapts a WebViewRenderProcessClient to the IR1WebViewRenderProcessClient interface, forwarding
 * the responsive and unresponsive notifications with the stored WebView in place of the incoming
 * view and the renderer passed through unchanged.
 */
package com.zenlafen.web.sdk.webkit.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.internal.interfaces.IR1WebViewBase;
import com.zenlafen.web.sdk.internal.interfaces.IR1WebViewRenderProcessClient;
import com.zenlafen.web.sdk.webkit.WebView;
import com.zenlafen.web.sdk.webkit.WebViewRenderProcess;
import com.zenlafen.web.sdk.webkit.WebViewRenderProcessClient;

public class R1WebViewRenderProcessClient implements IR1WebViewRenderProcessClient {

    private final WebViewRenderProcessClient mClient;
    private final WebView mWebView;

    public R1WebViewRenderProcessClient(WebViewRenderProcessClient client, WebView webView) {
        mClient = client;
        mWebView = webView;
    }

    /**
     * 在 WebView 对应的渲染进程恢复响应时调用。
     *
     * @param webView  渲染进程所对应的 WebView。
     * @param renderer 恢复响应的渲染进程，可能为 null。
     */
    @Override
    public void onRenderProcessResponsive(@NonNull IR1WebViewBase webView, @Nullable WebViewRenderProcess renderer) {
        // Skipped when either the client or the stored WebView is null, so the client never
        // receives a null view; the incoming webView is not read.
        if (mClient != null && mWebView != null) {
            mClient.onRenderProcessResponsive(mWebView, renderer);
        }
    }

    /**
     * 在 WebView 对应的渲染进程已无响应时调用。
     *
     * @param webView  渲染进程所对应的 WebView。
     * @param renderer 无响应的渲染进程，可能为 null。
     */
    @Override
    public void onRenderProcessUnresponsive(@NonNull IR1WebViewBase webView, @Nullable WebViewRenderProcess renderer) {
        // Same guard as the responsive case; the renderer is still forwarded even when it is null.
        if (mClient != null && mWebView != null) {
            mClient.onRenderProcessUnresponsive(mWebView, renderer);
        }
    }
}
