/*
 * Records a span's start times at construction and, on the first finish call, measures its
 * duration and reports it through ApmMonitor.trackSpan; later calls only return the span id.
 */
package com.qualenex.common.apmtracker.monitor

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicBoolean

/**
 * span 结束句柄
 */
class ApmSpanHandle internal constructor(
    private val input: ApmMonitorInput,
    val spanId: String,
    val spanParentId: String?,
    private val startElapsedMs: Long = SystemClock.elapsedRealtime(),
    private val startTimeUnixMs: Long = System.currentTimeMillis()
) {

    /**
     * Set by the first finish call, so the span is reported only once.
     */
    private val finished = AtomicBoolean(false)

    /**
     * 结束 span
     */
    fun finish(
        status: ApmSpanStatus = ApmSpanStatus.OK,
        result: ApmSpanResult = ApmSpanResult.SUCCESS,
        attributes: Map<String, Any?> = emptyMap()
    ): String {
        if (!finished.compareAndSet(false, true)) {
            return spanId
        }

        val endElapsedMs = SystemClock.elapsedRealtime()
        val endTimeUnixMs = System.currentTimeMillis()
        // Duration comes from the monotonic elapsed clock, so wall-clock changes do not affect it;
        // a start of 1000 and an end of 1250 give 250 ms.
        val costMs = endElapsedMs - startElapsedMs

        ApmMonitor.trackSpan(
            input = input,
            spanId = spanId,
            spanParentId = spanParentId,
            status = status,
            result = result,
            startTimeUnixMs = startTimeUnixMs,
            endTimeUnixMs = endTimeUnixMs,
            duration = costMs,
            attributes = attributes
        )

        return spanId
    }
}
