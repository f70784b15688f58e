/*
 * Timing record of one scheduled task. As filled by BooleanRunnable.run, start is when the task
 * was wrapped and end is when a worker began it, plus its priority and a thread-count snapshot.
 * The hand-written equals, hashCode and toString cover the same four fields a data class would
 * generate.
 */
package com.lorvodex.skynet.executor

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.annotations.Priority

data class SchedulerMetric(val start: Long,
                           val end: Long,
                           val priorityNum: Int = Priority.MIDDLE.num,

                           //-1表示没用上，即走FallBack的
                           var extralThreadNumBefore: Int = -1) {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, SchedulerMetric::class.java, 36713)
        if (proxy.isSupported) return (proxy.result as Boolean)
        if (this === other) return true
        if (other !is SchedulerMetric) return false

        if (start != other.start) return false
        if (end != other.end) return false
        if (priorityNum != other.priorityNum) return false
        if (extralThreadNumBefore != other.extralThreadNumBefore) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the four fields with multiplier 31, so metrics that are equal always hash
        // alike.
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + priorityNum
        result = 31 * result + extralThreadNumBefore
        return result
    }

    override fun toString(): String {
        return "SchedulerMetric(start=$start, end=$end, priorityNum=$priorityNum, extralThreadNumBefore=$extralThreadNumBefore)"
    }

}
