/*
 * Implements the web core on the platform's built-in android.webkit WebView. Because of that, the
 * download and install steps of BaseWebViewCore do nothing and both readiness checks return true.
 * initCore completes synchronously, setting state and reporting success before it returns. New
 * views are XYOriginWebView instances, and the static WebView switches are forwarded directly.
 * Every cookie call goes through getCookieManager, which turns any failure of
 * CookieManager.getInstance into null, so the cookie operation then silently does nothing.
 */
package com.lorvodex.xywebview.webview.system

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView

import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.api.CookieManagerValueCallback
import com.lorvodex.xywebview.origin.XYOriginWebView
import com.lorvodex.xywebview.webview.core.BaseWebViewCore
import com.lorvodex.xywebview.webview.core.DownloadCoreScene
import com.lorvodex.xywebview.webview.core.WebViewCoreConfig
import com.lorvodex.xywebview.webview.core.WebViewCoreDownloadListener
import com.lorvodex.xywebview.webview.core.WebViewCoreInstallListener
import com.lorvodex.xywebview.webview.core.WebViewCoreLoadListener

class SysWebViewCore(application: Application?, config: WebViewCoreConfig) : BaseWebViewCore(application, config) {

    override fun initCore(listener: WebViewCoreLoadListener?) {
        // state is assigned before the success callback, so code run from the listener already
        // sees the new value. With a null listener, only state changes.
        state = 2
        listener?.onCoreInitSuccess(0)
    }

    override fun downloadCoreFile(listener: WebViewCoreDownloadListener, bizScene: DownloadCoreScene?) {
        // The system WebView needs no download
    }

    override fun installCore(listener: WebViewCoreInstallListener) {
        // The system WebView needs no installation
    }

    override fun isCoreFileDownloaded(): Boolean = true

    override fun isCoreInstalled(): Boolean = true

    override fun obtainNewWebView(context: Context): IXYWebView = XYOriginWebView(context)

    override fun setDataDirectorySuffix(suffix: String) {
        // WebView.setDataDirectorySuffix exists only from API 28 (Android P), so on older releases
        // the suffix is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(suffix)
        }
    }

    override fun setWebContentsDebuggingEnabled(enable: Boolean) {
        WebView.setWebContentsDebuggingEnabled(enable)
    }

    override fun getCookie(url: String?): String? {
        return getCookieManager()?.getCookie(url)
    }

    override fun flush() {
        getCookieManager()?.flush()
    }

    override fun setCookie(url: String?, value: String?, valueCallback: CookieManagerValueCallback<Boolean>?) {
        // The library callback is wrapped in a platform ValueCallback that forwards the result.
        // With no callback given, null is passed and the result is dropped.
        val callback = valueCallback?.let { cb -> ValueCallback<Boolean> { cb.onReceiveValue(it) } }
        getCookieManager()?.setCookie(url, value, callback)
    }

    override fun setAcceptCookie(accept: Boolean) {
        getCookieManager()?.setAcceptCookie(accept)
    }

    override fun removeAllCookies(valueCallback: CookieManagerValueCallback<Boolean>?) {
        val callback = valueCallback?.let { cb -> ValueCallback<Boolean> { cb.onReceiveValue(it) } }
        getCookieManager()?.removeAllCookies(callback)
    }

    override fun getDefaultUserAgent(context: Context): String = WebSettings.getDefaultUserAgent(context)

    private fun getCookieManager(): CookieManager? {
        // Catching Throwable turns any error from getInstance into null. Callers then skip their
        // cookie work, so for example getCookie returns null.
        return try {
            CookieManager.getInstance()
        } catch (ignore: Throwable) {
            null
        }
    }
}
