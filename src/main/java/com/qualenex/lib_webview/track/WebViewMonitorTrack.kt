/*
 * Implements the webview track callbacks without doing any tracking of its own. Four callbacks
 * have empty bodies. The other four only pass their arguments to PatchProxy and then return, so
 * unless the proxy handles the call, nothing happens and no state is kept.
 */
package com.qualenex.lib_webview.track

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.interfaces.IXYWebViewTrack

class WebViewMonitorTrack : IXYWebViewTrack {
    /**
     * These four hooks take no arguments and are accepted and ignored.
     */
    override fun onCreate() {}

    override fun loadUrl() {}

    override fun overrideUrl() {}

    override fun webViewLoadComplete() {}

    override fun firstReceivedTitle(title: String, view: View) {
        // The early return and the fall-through end the same way, because there is no body after
        // the proxy check.
        if (PatchProxy.proxyVoid2Para(title, view, this, WebViewMonitorTrack::class.java, 6602)) {
            return
        }
    }

    override fun firstInterceptRequest(url: String) {
        if (PatchProxy.proxyVoid1Para(url, this, WebViewMonitorTrack::class.java, 6600)) {
            return
        }
    }

    override fun onReceivedError(url: String?, errorMessage: String, errorCode: Int, type: String, isMainFrame: Boolean) {
        if (PatchProxy.proxyVoid5Para(
                url, errorMessage, errorCode, type, isMainFrame, this, WebViewMonitorTrack::class.java, 6607
            )
        ) {
            return
        }
    }

    override fun onCreateDone(webView: IXYWebView) {
        if (PatchProxy.proxyVoid1Para(webView, this, WebViewMonitorTrack::class.java, 6604)) {
            return
        }
    }

}
