/*
 * Exposes a JavaScript-callable method that passes the page's unavailability report to the
 * callback given at construction.
 */
package com.qualenex.lib_webview.bridge

import android.webkit.JavascriptInterface
import com.lorvodex.xywebview.interfaces.IXYWebViewBridge

class WebViewFeedbackBridge(private val onUnavailable: () -> Unit) : IXYWebViewBridge() {

    @JavascriptInterface
    fun reportBridgeUnavailable() {
        onUnavailable()
    }

    companion object
}
