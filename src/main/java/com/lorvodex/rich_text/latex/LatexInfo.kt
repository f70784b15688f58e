/*
 * Carries one formula's LaTeX source, the session id of the render that produced it, and whether
 * it is a block formula or contains a fraction.
 */
package com.lorvodex.rich_text.latex

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LatexInfo(
    private val sessionId: String,
    val latex: String,    // latex源文
    private val block: Boolean,   // 独立绘制
    private val frac: Boolean,    // 分式
) {

    fun sessionId(): String {
        return this.sessionId
    }

    /**
     * 是否为独立绘制
     */
    fun isBlock(): Boolean {
        // A supported patch proxy result overrides the stored block flag.
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, LatexInfo::class.java, 27272)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return this.block
    }

    /**
     * 是否为含分式
     */
    fun isFrac(): Boolean {
        return this.frac
    }
}
