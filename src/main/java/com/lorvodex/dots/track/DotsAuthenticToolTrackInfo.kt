/*
 * Holds tool-call tracking data whose defaults are 0 and no type; empty is one shared instance
 * with those defaults.
 */
package com.lorvodex.dots.track

/**
 * 真体工具埋点信息
 *
 */
data class DotsAuthenticToolTrackInfo(
    /**
     * 是否为真体工具调用
     */
    val ifAuthenticToolcall: Int = 0,
    /**
     * 真体工具类型
     */
    val authenticToolType: DotsAuthenticToolType? = null

) {
    companion object {
        val empty = DotsAuthenticToolTrackInfo()
    }
}
