/*
 * Hooks for timing and error reporting across a web view's life, from creation and first URL load
 * through titles, URL overrides and received errors.
 */
package com.lorvodex.xywebview.interfaces

import android.view.View
import com.lorvodex.xywebview.IXYWebView

interface IXYWebViewTrack {
    fun onCreate()
    fun loadUrl()
    fun firstInterceptRequest(url: String)
    fun webViewLoadComplete()
    fun firstReceivedTitle(title: String, view: View)
    fun onCreateDone(webView: IXYWebView)
    fun onReceivedError(
        url: String?,
        errorMessage: String,
        errorCode: Int,
        type: String,
        isForMainFrame: Boolean
    )
    fun overrideUrl()

}
