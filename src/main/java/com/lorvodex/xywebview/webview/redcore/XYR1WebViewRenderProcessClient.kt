/*
 * Forwards the SDK's render-process responsiveness callbacks to an IXYWebViewRenderProcessClient,
 * always passing the IXYWebView given at construction instead of the engine view.
 */
package com.lorvodex.xywebview.webview.redcore

import androidx.annotation.RequiresApi

import com.zenlafen.web.sdk.webkit.WebView
import com.zenlafen.web.sdk.webkit.WebViewRenderProcess
import com.zenlafen.web.sdk.webkit.WebViewRenderProcessClient
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.client.IXYWebViewRenderProcessClient

/**
 * Unlike XYR1WebViewClient, this class checks no enableInterfaceSmooth flag, so the engine's view
 * argument is never forwarded.
 */
@RequiresApi
class XYR1WebViewRenderProcessClient(private val webviewRenderProcessClient: IXYWebViewRenderProcessClient, private val webview: IXYWebView) : WebViewRenderProcessClient {
    override fun onRenderProcessResponsive(view: WebView, renderProcess: WebViewRenderProcess?) {
        if (PatchProxy.proxyVoid2Para(view, renderProcess, this, XYR1WebViewRenderProcessClient::class.java, 36054)) {
            return
        }
        // A null render process is forwarded as null; otherwise adapt() builds a new wrapper on
        // every call.
        webviewRenderProcessClient.onRenderProcessResponsive(webview, renderProcess?.adapt())
    }

    override fun onRenderProcessUnresponsive(view: WebView, renderProcess: WebViewRenderProcess?) {
        if (PatchProxy.proxyVoid2Para(view, renderProcess, this, XYR1WebViewRenderProcessClient::class.java, 36052)) {
            return
        }
        webviewRenderProcessClient.onRenderProcessUnresponsive(webview, renderProcess?.adapt())
    }
}
