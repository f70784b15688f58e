/*
 * An exception policy that carries a delay in milliseconds, -1 by default, and can only be built
 * inside the module.
 */
package com.lorvodex.utils.async.continues

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 *
 * 一句话简述：
 *  继续执行 执行的时间nextDelayTimeMillis
 */
class GoExpPolicy internal constructor(val nextDelayTimeMillis: Long = -1) : ExpPolicy() {

    override fun equals(other: Any?): Boolean {
        // Before the value comparison, a supported proxy result decides equality.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(other, this, GoExpPolicy::class.java, 34984)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true

        if (other !is GoExpPolicy) return false
        // Equality rests on the delay alone, so GoExpPolicy(500) equals any other
        // GoExpPolicy(500).
        if (nextDelayTimeMillis != other.nextDelayTimeMillis) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the delay alone, matching equals.
        return nextDelayTimeMillis.hashCode()
    }

    override fun toString(): String {
        return "GoExpPolicy(nextDelayTimeMillis=$nextDelayTimeMillis)"
    }


}
