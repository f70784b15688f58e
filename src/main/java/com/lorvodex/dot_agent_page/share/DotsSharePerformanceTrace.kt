/*
 * Logs timing lines for one share attempt using elapsedRealtime, so wall-clock changes do not skew
 * durations. create stamps the attempt start and reuses it as the id. start logs a stage and
 * returns its start time, which the caller passes back to finish to get stageMs. Each line also
 * reports totalMs since the attempt began.
 */
package com.lorvodex.dot_agent_page.share

import android.os.SystemClock
import com.qualenex.diandian.nordador.util.log

class DotsSharePerformanceTrace private constructor(
    val attemptId: Long,
    val startTimeMs: Long
) {

    fun start(stage: String, details: String = ""): Long {
        val now = SystemClock.elapsedRealtime()
        // The stage start equals now, so a start line always shows stageMs=0.
        log(stage = stage, nowMs = now, stageStartMs = now, outcome = "start", details = details)
        return now
    }

    fun finish(
        stage: String,
        stageStartMs: Long? = null,
        outcome: String = "ok",
        details: String = ""
    ) {
        // With stageStartMs null the stageMs field is left out and only totalMs is logged.
        log(
            stage = stage,
            nowMs = SystemClock.elapsedRealtime(),
            stageStartMs = stageStartMs,
            outcome = outcome,
            details = details
        )
    }

    private fun log(
        stage: String,
        nowMs: Long,
        stageStartMs: Long?,
        outcome: String,
        details: String
    ) {
        val sb = StringBuilder()
        sb.append("[SharePerf]")
        sb.append(" attemptId=").append(attemptId)
        sb.append(" stage=").append(stage)
        sb.append(" outcome=").append(outcome)
        // Clamped at 0, so a start time later than now never prints a negative duration.
        sb.append(" totalMs=").append((nowMs - startTimeMs).coerceAtLeast(0))
        if (stageStartMs != null) {
            sb.append(" stageMs=").append((nowMs - stageStartMs).coerceAtLeast(0))
        }
        sb.append(" thread=").append(Thread.currentThread().name)
        if (details.isNotBlank()) {
            sb.append(' ').append(details)
        }
        log.d("DotsSharePerf", sb.toString())
    }

    companion object {
        fun create(): DotsSharePerformanceTrace {
            val startedAt = SystemClock.elapsedRealtime()
            // Two traces created in the same millisecond get the same attemptId.
            return DotsSharePerformanceTrace(
                attemptId = startedAt,
                startTimeMs = startedAt
            )
        }
    }
}
