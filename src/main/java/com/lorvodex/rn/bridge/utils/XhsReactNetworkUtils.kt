/*
 * Writes cookie strings for one URL into the shared WebView CookieManager after turning cookie
 * acceptance on, and a null or empty list changes nothing.
 */
package com.lorvodex.rn.bridge.utils

import android.webkit.CookieManager

object XhsReactNetworkUtils {

    /**
     * 设置域名携带的Cookies
     */
    fun setCookies(url: String, cookies: ArrayList<String>?) {
        if (cookies == null) return
        if (cookies.isEmpty()) return

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        for (cookie in cookies) {
            cookieManager.setCookie(url, cookie)
        }
    }
}
