/*
 * Defines what each WebView engine must provide; XYWebViewPool calls obtainNewWebView to build its
 * pre-created instance.
 */
package com.lorvodex.xywebview.api

import android.content.Context
import com.lorvodex.xywebview.IXYWebView

interface WebViewCoreAPI {
    fun setWebContentsDebuggingEnabled(enable: Boolean)

    fun getDefaultUserAgent(context: Context): String

    fun obtainNewWebView(context: Context): IXYWebView

    fun setDataDirectorySuffix(suffix: String)
}
