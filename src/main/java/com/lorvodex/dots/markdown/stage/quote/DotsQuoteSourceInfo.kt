/*
 * Holds a quote's source count, avatar URLs and authority details; the authority flag is private
 * and is read only through isAuthority().
 */
package com.lorvodex.dots.markdown.stage.quote

import com.lorvodex.robust.PatchProxy

data class DotsQuoteSourceInfo(
    val sourceCount: Int,
    val avatarUrls: List<String>,
    private val isAuthority: Boolean,
    val authoritySiteName: String
) {
    fun isAuthority(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, DotsQuoteSourceInfo::class.java, 19817)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return isAuthority
    }
}
