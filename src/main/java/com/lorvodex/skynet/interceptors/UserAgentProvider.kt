/*
 * Supplies a User-Agent; a null return makes UserAgentInterceptor use its fixed value.
 */
package com.lorvodex.skynet.interceptors

interface UserAgentProvider {
    fun getUserAgent(): String?
}
