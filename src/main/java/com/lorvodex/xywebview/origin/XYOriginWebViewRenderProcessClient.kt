/*
 * Bridges render-process responsiveness callbacks from the system webview to the library's client.
 * It always passes the wrapping IXYWebView instead of the system view and converts the renderer
 * into XYWebViewRenderProcess. The adapt extension builds an anonymous wrapper whose terminate
 * delegates to the captured system renderer.
 */
package com.lorvodex.xywebview.origin

import android.webkit.WebView
import android.webkit.WebViewRenderProcess
import android.webkit.WebViewRenderProcessClient

import androidx.annotation.RequiresApi

import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.client.IXYWebViewRenderProcessClient
import com.lorvodex.xywebview.entities.XYWebViewRenderProcess

@RequiresApi
class XYOriginWebViewRenderProcessClient(private val webviewRenderProcessClient: IXYWebViewRenderProcessClient,
                                         private val webview: IXYWebView) : WebViewRenderProcessClient() {

    /**
     * Unlike the chrome client adapter, this ignores enableInterfaceSmooth and never forwards the
     * view argument.
     */
    override fun onRenderProcessResponsive(view: WebView, renderer: WebViewRenderProcess?) {
        webviewRenderProcessClient.onRenderProcessResponsive(webview, renderer?.adapt())
    }

    override fun onRenderProcessUnresponsive(view: WebView, renderer: WebViewRenderProcess?) {
        webviewRenderProcessClient.onRenderProcessUnresponsive(webview, renderer?.adapt())
    }
}

/**
 * Each call makes a new wrapper, so adapting the same renderer twice gives two distinct objects
 * that both terminate that renderer.
 */
fun WebViewRenderProcess.adapt(): XYWebViewRenderProcess {
    return object : XYWebViewRenderProcess {
        @RequiresApi
        override fun terminate(): Boolean {
            return this@adapt.terminate()
        }

    }
}
