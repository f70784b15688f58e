/*
 * Holds a graveyard switch, on by default, and a retention time in milliseconds, 2000 by default.
 * Equality and hash are both built on these two fields.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config

import androidx.annotation.Keep
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Urt Graveyard 配置项
 * 功能描述: 功能配置
 */
@Keep
data class UrtGraveyardConfig(
    var enable: Boolean = true,
    var retentionTimeMs: Long = 2000
) {
    /**
     * Replaces the data-class equality. A supported proxy result decides first; otherwise both
     * fields must match.
     */
    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other, this, UrtGraveyardConfig::class.java, 46402)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true

        if (other !is UrtGraveyardConfig) return false

        if (enable != other.enable) return false
        if (retentionTimeMs != other.retentionTimeMs) return false

        return true
    }

    /**
     * For the defaults, enable true gives 1, and 2000 as a Long hashes to 2000, so the result is
     * 31 * 1 + 2000 = 2031.
     */
    override fun hashCode(): Int {
        var result = if (enable) 1 else 0
        result = 31 * result + retentionTimeMs.hashCode()
        return result
    }
}
