/*
 * Pairs a repeat policy with an exception policy as a ScheduledPolicy, defaulting to
 * DiscardOldPolicy and StopExpPolicy, and gives instances value equality over those two parts. Two
 * instances built from equal parts therefore compare equal and hash alike. The object keeps its
 * own references to both parts for equals, hashCode and toString.
 */
package com.lorvodex.utils.async.continues

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 *
 * 一句话简述：
 *  重复策略 +
 *  执行异常策略的集合
 */
internal class ExecutePolicy(
        aRepeatPolicy: RepeatPolicy = DiscardOldPolicy,
        aExpPolicy: ExpPolicy = StopExpPolicy
) : ScheduledPolicy(aRepeatPolicy, aExpPolicy) {
    val repeatPolicy2: RepeatPolicy = aRepeatPolicy
    val expPolicy2: ExpPolicy = aExpPolicy

    companion object {
        /**
         * Shares the constructor's default pair, so DEFAULT equals ExecutePolicy().
         */
        @JvmField
        val DEFAULT: ExecutePolicy = ExecutePolicy(DiscardOldPolicy, StopExpPolicy)
    }

    override fun equals(other: Any?): Boolean {
        // When the proxy result reports support, its Boolean is returned in place of the field
        // comparison below.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(other, this, ExecutePolicy::class.java, 34968)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true

        if (other !is ExecutePolicy) return false
        if (repeatPolicy2 != other.repeatPolicy2) return false
        if (expPolicy2 != other.expPolicy2) return false

        return true
    }

    override fun hashCode(): Int {
        var result = repeatPolicy2.hashCode()
        // Example: if the part hashes are 3 and 5, the result is 31*3+5 = 98; equal parts always
        // give equal hashes.
        result = 31 * result + expPolicy2.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExecutePolicy(aRepeatPolicy=$repeatPolicy2, aExpPolicy=$expPolicy2)"
    }


}
