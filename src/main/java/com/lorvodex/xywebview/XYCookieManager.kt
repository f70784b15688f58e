/*
 * Routes cookie calls to the engine that WebViewCoreContext.core() returns at the moment of each
 * call, so switching engines takes effect without any reset here. Each method first offers the
 * call to PatchProxy with its own id and returns early if PatchProxy reports it handled.
 */
package com.lorvodex.xywebview

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.webview.core.WebViewCoreContext

object XYCookieManager {

    /**
     * 使用当前WebView内核设置是否接受Cookie
     */
    fun setAcceptCookie(accept: Boolean) {
        if (PatchProxy.proxyVoid1Para(accept, this, XYCookieManager::class.java, 33059)) {
            return
        }
        WebViewCoreContext.core().setAcceptCookie(accept)
    }

    /**
     * 使用当前WebView内核设置Cookie
     */
    fun setCookie(url: String, value: String) {
        if (PatchProxy.proxyVoid2Para(url, value, this, XYCookieManager::class.java, 33060)) {
            return
        }
        WebViewCoreContext.core().setCookie(url, value)
    }

    /**
     * 使用当前WebView内核获取Cookie
     */
    fun getCookie(url: String): String? {
        val patchProxyResult = PatchProxy.proxy1Para(url, this, XYCookieManager::class.java, 33061)
        if (patchProxyResult.isSupported) {
            // The handled result is cast to String?, so any result that is not a String throws
            // ClassCastException here.
            return patchProxyResult.result as String?
        }
        return WebViewCoreContext.core().getCookie(url)
    }
}
