/*
 * Counts dropped frames per DotsStreamDebugFrameState in an atomic array indexed by ordinal, so no
 * lock is needed. snapshotAndReset reads and zeroes the counters of error states and returns their
 * total and a list of the form NAME:count, or an empty map when nothing was dropped or it failed.
 */
package com.lorvodex.dots.apm

import com.lorvodex.dots.debug.DotsStreamDebugFrameState
import com.lorvodex.dots.util.dotsLogger
import java.util.concurrent.atomic.AtomicIntegerArray

internal object DotsFrameDropCounter {
    private val dropCounts = AtomicIntegerArray(DotsStreamDebugFrameState.values().size)

    fun onFrameDropped(state: DotsStreamDebugFrameState) {
        runCatching {
            dropCounts.incrementAndGet(state.ordinal)
        }.onFailure {
            dotsLogger.e("DotsFrameDrop", "onDropped failed, ignore", it)
        }
    }

    fun snapshotAndReset(): Map<String, Any> = runCatching {
        var total = 0
        val detail = StringBuilder()
        DotsStreamDebugFrameState.values().forEach { state ->
            if (!state.isError) return@forEach
            // getAndSet zeroes the counter in one step, so drops counted during the snapshot wait
            // for the next one; counts of 3 and 2 give a drop_total of 5.
            val count = dropCounts.getAndSet(state.ordinal, 0)
            if (count <= 0) return@forEach
            total += count
            if (detail.isNotEmpty()) {
                detail.append(',')
            }
            detail.append(state.name)
                .append(':')
                .append(count)
        }
        if (total == 0) return@runCatching emptyMap()
        mapOf(
            "drop_total" to total,
            "drop_detail" to detail.toString()
        )
    }.onFailure {
        dotsLogger.e("DotsFrameDrop", "snapshotAndReset failed, ignore", it)
    }.getOrDefault(emptyMap())
}
