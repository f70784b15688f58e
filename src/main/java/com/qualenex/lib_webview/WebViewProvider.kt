/*
 * Creates a WebView, stores the engine's default user agent in key-value storage, then passes the
 * view to the caller's callback with the online-mode flag set to false. createWebView builds the
 * view and calls resumeWebView, which saves the user agent before it invokes the callback. A user
 * agent containing "R1" is stored under a key that ends with the core version. Any other user
 * agent is stored as the system user agent, and its Chrome major version is parsed and also stored
 * when it is positive.
 */
package com.qualenex.lib_webview

import android.content.Context
import androidx.annotation.MainThread
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV2
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.webview.core.WebViewCoreContext
import kotlin.text.Regex

object WebViewProvider {

    /**
     * 获取WebView
     *
     * @param link 链接
     */
    @MainThread
    fun createWebView(
        context: Context,
        link: String,
        resumeBlock: (IXYWebView, Boolean) -> Unit
    ) {
        val webView = IXYWebView.createWebView(context)
        XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "getWebView newWebView:$webView")
        resumeWebView(webView, context, resumeBlock, false)
    }

    /**
     * 继续WebView的后续流程
     */
    @MainThread
    private fun resumeWebView(
        webView: IXYWebView,
        context: Context,
        resumeBlock: (IXYWebView, Boolean) -> Unit,
        isOnlineMode: Boolean
    ) {
        // The user agent is saved before resumeBlock runs, so the stored values are already
        // written when the caller continues.
        saveUserAgent(WebViewCoreContext.core().getDefaultUserAgent(context))
        XHSLog.debugAppLog("WEBVIEW_CORE_LOG", "继续WebView的后续加载流程: $webView")

        resumeBlock.invoke(webView, isOnlineMode)
    }

    private fun saveUserAgent(userAgent: String) {
        // "R1" user agents return early, so the system user agent key and the Chromium version key
        // are not written for them.
        if(userAgent.contains("R1")){
            val coreVersion = WebViewCoreContext.core().getCoreVersion()
            XHSLog.debugAppLog("dian-WEBVIEW_CORE_LOG","获取到r1内核版本为" + coreVersion)
            XhsKV2.create(XYUtilsCenter.getApp()).putString("r1_user_agent_$coreVersion", userAgent)
            return
        }
        XhsKV2.create(XYUtilsCenter.getApp()).putString("sys_user_agent", userAgent)

        val chromiumVersion = chromiumVersionRegex.findGroupIntValue(userAgent)
        XHSLog.debugAppLog(
            "dian-WEBVIEW_CORE_LOG",
            "获取到chromium版本为" + chromiumVersion
        )
        // A result of 0 means no match or a failed parse, and then nothing is stored. For example,
        // "Chrome/120.0.6099" stores 120.
        if (chromiumVersion > 0) {
            XhsKV2.create(XYUtilsCenter.getApp()).putInt(
                "sys_chromium_main_version",
                chromiumVersion
            )
        }
    }

    private val chromiumVersionRegex by lazy {
        Regex("Chrome/([0-9]+)\\.[0-9]+")
    }

    /**
     * Returns capture group 1 as an Int. It returns 0 when there is no match, the group is
     * missing, or the digits do not fit in an Int and toInt throws NumberFormatException.
     */
    private fun Regex.findGroupIntValue(input: String): Int {
        return this.find(input)?.let {
            try {
                it.groups.get(1)?.value?.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        } ?: 0
    }
}
