/*
 * Declares a pluggable resource manager that may answer webview resource requests, by URL or by
 * request object, with a nullable response, and that gets preload, on-create preload and release
 * notices keyed by URL and tag.
 */
package com.lorvodex.xywebview.interfaces

import android.webkit.WebResourceRequest
import com.lorvodex.xywebview.entities.XYWebResourceResponse

interface XYWebViewResourceManager {

    fun shouldInterceptRequest(url: String): XYWebResourceResponse?
    fun shouldInterceptRequest(request: WebResourceRequest): XYWebResourceResponse?
    fun webResourcePreload(url: String?, tag: String)
    fun webResourceOnCreatePreload(url: String?, tag: String)
    fun webResourceRelease(url: String?, tag: String)
}
