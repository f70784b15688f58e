/*
 * Holds the outcome of one sub-probe, matched by name, tag and target with an optional Result.
 * Equality and hashing both use all four properties. Only equals goes through PatchProxy first.
 */
package com.lorvodex.net.probe.entities

import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

data class SubResponse(
    var name: String = "",
    var tag: String = "",
    var target: String = "",
    var result: Result? = null
) {

    /**
     * Compares the four properties in declaration order, and the first mismatch returns false.
     * result compares through Result.equals, and two null results are equal.
     */
    override fun equals(other: Any?): Boolean {
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(other, this, SubResponse::class.java, 46597)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is SubResponse) return false
        if (name != other.name) return false
        if (tag != other.tag) return false
        if (target != other.target) return false
        if (result != other.result) return false
        return true
    }

    /**
     * Standard 31-multiplier fold over the four properties, starting from name. A null result adds
     * 0, which keeps it consistent with equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result1 = name.hashCode()
        result1 = 31 * result1 + tag.hashCode()
        result1 = 31 * result1 + target.hashCode()
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        return result1
    }
}
