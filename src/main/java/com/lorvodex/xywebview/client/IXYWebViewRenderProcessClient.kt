/*
 * Declares two callbacks, reporting when a WebView's render process becomes unresponsive and when
 * it responds again.
 */
package com.lorvodex.xywebview.client

import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.entities.XYWebViewRenderProcess

interface IXYWebViewRenderProcessClient {
    fun onRenderProcessUnresponsive(view: IXYWebView?, render: XYWebViewRenderProcess?)
    fun onRenderProcessResponsive(view: IXYWebView?, render: XYWebViewRenderProcess?)
}
