/*
 * Holds one snapshot of the Java heap: byte counts from Runtime plus the used-to-max rate, all
 * written in place by MemSummary.collectMemInfo. Equality and hashing both cover all five fields.
 */
package com.lorvodex.scalpel.memory

import com.lorvodex.robust.PatchProxy

/**
 * description: java堆
 **/
class JavaHeap(
        var max: Long = 0,
        var total: Long = 0,
        var free: Long = 0,
        var used: Long = 0,
        var rate: Float = 0f
) {
    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, its result is returned and the field
        // comparison below is skipped.
        val result = PatchProxy.proxy1Para(other, this, JavaHeap::class.java, 50373)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is JavaHeap) return false

        if (max != other.max) return false
        if (total != other.total) return false
        if (free != other.free) return false
        if (used != other.used) return false
        if (rate != other.rate) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same five fields that equals compares, multiplying by 31 at each step.
        var result = max.hashCode()
        result = 31 * result + total.hashCode()
        result = 31 * result + free.hashCode()
        result = 31 * result + used.hashCode()
        result = 31 * result + rate.hashCode()
        return result
    }

    override fun toString(): String {
        return "JavaHeap(max=$max, total=$total, free=$free, used=$used, rate=$rate"
    }


}
