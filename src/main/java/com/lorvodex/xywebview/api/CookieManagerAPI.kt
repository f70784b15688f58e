/*
 * Defines the cookie operations an engine must offer; setCookie and removeAllCookies take no
 * callback unless one is given.
 */
package com.lorvodex.xywebview.api

interface CookieManagerAPI {
    fun setAcceptCookie(accept: Boolean)

    fun setCookie(url: String?, value: String?, callback: CookieManagerValueCallback<Boolean>?=null)

    fun getCookie(url: String?): String?

    fun flush()

    fun removeAllCookies(callback:CookieManagerValueCallback<Boolean>? = null)
}
