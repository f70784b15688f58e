/*
 * Tracks each location request by requestId from startSession to endSession. recordResult updates
 * counts, foreground time, gaps between successes and the latest coordinates, then restarts a
 * main-looper silence timer. That timer reports through LBSTracker whenever no result has arrived
 * for three intervals while the app is in the foreground. endSession removes the session, stops
 * the timer, computes delivery rates and interval statistics, then logs and reports them. Sessions
 * live in a concurrent map; a session's fields are changed by whichever thread calls recordResult,
 * while the silence check reads them on the main thread.
 */
package com.lorvodex.lbs.monitor

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.lorvodex.lbs.LBSImplTypeEnum
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.utils.LBSLog
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.sqrt

/**
 * 跟踪定位请求 session：结束时上报交付率、前台统计与间隔分析，并检测结果回调静默。
 */
object LBSSessionMonitor {

    /**
     * Per-request state. It is created with the session's start time and foreground state, and
     * updated only through recordResult and endSession.
     */
    class SessionInfo(
        val requestType: String,
        val intervalMs: Long,
        val implType: LBSImplTypeEnum,
        val startTime: Long = SystemClock.elapsedRealtime()
    ) {
        /**
         * Counts successful results only; this is the actualCount used for delivery rates.
         */
        var successCount: Int = 0
        /**
         * Counts every result, successful or not.
         */
        var requestCount: Int = 0
        var lastSuccessTimeMs: Long = 0L

        // latest successful result coordinates
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var coordinateType: Int = 0

        // silence detection Runnable tracking
        var silenceCheckRunnable: Runnable? = null

        // Interval analysis
        var foregroundDurationMs: Long = 0L
        var foregroundSuccessCount: Int = 0
        /**
         * Starts at startTime, so before any result arrives, silence is measured from the start of
         * the session.
         */
        var lastReportTimeMs: Long = startTime
        /**
         * Holds one gap per pair of consecutive successes, so it ends up one shorter than
         * successCount.
         */
        val intervals = mutableListOf<Long>()

        // foreground state tracking across transitions
        var lastCheckpointMs: Long = startTime
        /**
         * Sampled once at creation; it decides whether the first span up to the next checkpoint
         * counts as foreground.
         */
        var inForeground: Boolean = AppForegroundObserver.isAppForeground()

        /** Call to accumulate foreground time since the last checkpoint. */
        fun accumulateForeground() {
            // A span is credited by the state sampled at its start. For example, with a checkpoint
            // at 1000 ms while in foreground and now at 4000 ms, 3000 ms is added. A switch
            // partway through a span is only seen at the next call.
            val now = SystemClock.elapsedRealtime()
            if (inForeground) {
                foregroundDurationMs += now - lastCheckpointMs
            }
            lastCheckpointMs = now
            // Re-sample so that the next span uses the current state.
            inForeground = AppForegroundObserver.isAppForeground()
        }
    }

    /**
     * Keyed by requestId; a session exists only between startSession and endSession.
     */
    private val sessions = ConcurrentHashMap<Int, SessionInfo>()
    // handler for silence detection
    private val handler = Handler(Looper.getMainLooper())

    // cancel a silence check
    fun cancelSilenceCheck(session: SessionInfo) {
        // The runnable reposts itself, so removing its pending post and dropping the reference is
        // what stops the check loop.
        session.silenceCheckRunnable?.let { handler.removeCallbacks(it) }
        session.silenceCheckRunnable = null
    }

    /**
     * 请求开始时记录。
     */
    fun startSession(requestId: Int, requestType: String, intervalMs: Long, implType: LBSImplTypeEnum) {
        val info = SessionInfo(requestType, intervalMs, implType)
        sessions[requestId] = info

        LBSLog.logInfo(
            "Lifecycle",
            "SessionStart",
            extras = mapOf(
                "intervalMs" to intervalMs,
                "requestId" to requestId,
                "requestType" to requestType
            )
        )

        // schedule periodic silence detection
        scheduleSilenceCheck(requestId, info)
    }

    /**
     * 记录一次成功/失败结果。
     */
    fun recordResult(requestId: Int, success: Boolean, result: LBSBaseResult? = null) {
        // Results for unknown or already-ended request ids are ignored.
        val info = sessions[requestId] ?: return

        // accumulate foreground on each result callback
        info.accumulateForeground()

        info.requestCount++
        val now = SystemClock.elapsedRealtime()
        if (success) {
            info.successCount++
            if (AppForegroundObserver.isAppForeground()) {
                info.foregroundSuccessCount++
            }
            // Interval analysis
            if (info.lastSuccessTimeMs > 0) {
                // For example, successes at 10000 ms and 12500 ms add a 2500 ms gap. The first
                // success only sets lastSuccessTimeMs, because 0 marks "no success yet".
                val interval = now - info.lastSuccessTimeMs
                info.intervals.add(interval)
            }
            info.lastSuccessTimeMs = now

            // record latest valid coordinates
            if (result != null && result.isLocationValid()) {
                info.latitude = result.latitude
                info.longitude = result.longtitude
                info.coordinateType = result.coordinateType
            }
        }
        // Failures also refresh this time, so "silence" means no callback at all, not merely no
        // success.
        info.lastReportTimeMs = now

        // reset silence check timer
        resetSilenceCheck(requestId, info)
    }

    // reset the silence check timer — cancel old Runnable, schedule new one
    fun resetSilenceCheck(requestId: Int, info: SessionInfo) {
        // Cancelling first keeps at most one pending runnable per session.
        cancelSilenceCheck(info)
        scheduleSilenceCheck(requestId, info)
    }

    // check every 3x intervalMs; report if no result arrived within that window
    fun scheduleSilenceCheck(requestId: Int, info: SessionInfo) {
        // For example, intervalMs 5000 gives a 15000 ms window; an interval of zero or less turns
        // detection off.
        val timeoutMs = info.intervalMs * 3
        if (timeoutMs <= 0) return

        // An object expression, so `this` inside run() is the runnable itself and can be reposted.
        val runnable = object : Runnable {
            override fun run() {
                // Check if session still valid (not yet ended)
                val currentInfo = sessions[requestId] ?: return
                // skip silence check in background, check again later
                if (!AppForegroundObserver.isAppForeground()) {
                    // In the background nothing is reported; the check simply waits another full
                    // window.
                    handler.postDelayed(this, timeoutMs)
                    return
                }
                val elapsed = SystemClock.elapsedRealtime() - currentInfo.lastReportTimeMs
                // While results keep stopping, this fires again after each window, so one long
                // silence can be reported several times with a growing elapsed value.
                if (elapsed >= timeoutMs) {
                    // For example, 16000 ms elapsed with a 5000 ms interval gives 3.2; timeoutMs >
                    // 0 here guarantees intervalMs is positive.
                    val silenceMultiplier = elapsed.toDouble() / currentInfo.intervalMs
                    LBSLog.logInfo(
                        "Lifecycle",
                        "SessionSilenceDetected",
                        extras = mapOf(
                            "elapsedMs" to elapsed,
                            "intervalMs" to currentInfo.intervalMs,
                            "requestId" to requestId,
                            "silenceMultiplier" to String.format("%.1f", silenceMultiplier)
                        )
                    )
                    // report silence
                    LBSTracker.reportSessionSilence(
                        requestType = currentInfo.requestType,
                        silenceDuration = elapsed,
                        intervalMs = currentInfo.intervalMs,
                        silenceMultiplier = silenceMultiplier,
                        implType = currentInfo.implType
                    )
                }
                // Schedule next check for continuous detection
                handler.postDelayed(this, timeoutMs)
            }
        }
        info.silenceCheckRunnable = runnable
        handler.postDelayed(runnable, timeoutMs)
    }

    /**
     * 会话结束，上报完整上下文的 session 统计。
     * 时长不足一个请求间隔的 session 不上报统计。
     * 交付率计算公式：
     *   期望次数 = max(1, floor(session 时长 / 请求间隔))
     *   交付率 = actualCount / 期望次数 * 100，限制在 [0, 100]
     */
    fun endSession(requestId: Int) {
        // Removing first makes any silence runnable that runs afterwards find no session and stop.
        val info = sessions.remove(requestId) ?: return

        // cancel silence detection Runnable
        cancelSilenceCheck(info)

        // accumulate any remaining foreground time before computing stats
        info.accumulateForeground()

        // Wall-clock session length on elapsedRealtime, so device sleep time is included.
        val durationMs = SystemClock.elapsedRealtime() - info.startTime

        // skip tracking for sessions shorter than one interval
        if (durationMs < info.intervalMs) {
            LBSLog.logInfo(
                "Lifecycle",
                "SessionEndSkipShort",
                extras = mapOf(
                    "durationMs" to durationMs,
                    "intervalMs" to info.intervalMs,
                    "requestId" to requestId
                )
            )
            return
        }

        // expectedCount as Int; coerceIn caps delivery at 100%
        val expectedCount = if (info.intervalMs > 0) {
            (durationMs.toDouble() / info.intervalMs).toInt().coerceAtLeast(1)
        } else {
            1
        }
        // For example, 23000 ms with a 5000 ms interval gives 4.6, truncated to 4 expected; 5
        // successes would give 125%, capped to 100.
        val deliveryRate = (info.successCount.toDouble() / expectedCount * 100.0).coerceIn(0.0, 100.0)

        val fgDurationMs = info.foregroundDurationMs
        // fgExpectedCount is 0 when foreground time is shorter than one interval
        val fgExpectedCount = if (fgDurationMs >= info.intervalMs) {
            // For example, 12000 ms of foreground with a 5000 ms interval gives 2 expected; 1
            // foreground success gives a 50% rate.
            if (info.intervalMs > 0) (fgDurationMs.toDouble() / info.intervalMs).toInt().coerceAtLeast(1) else 1
        } else {
            0
        }
        // With no foreground expectation, the rate is reported as 0.0 rather than dividing by
        // zero.
        val fgDeliveryRate = if (fgExpectedCount > 0) {
            (info.foregroundSuccessCount.toDouble() / fgExpectedCount * 100.0).coerceIn(0.0, 100.0)
        } else {
            0.0
        }

        // Compute interval analysis stats
        val avgIntervalMs: Long
        val maxIntervalMs: Long
        val minIntervalMs: Long
        val intervalStdDevMs: Double

        if (info.intervals.isNotEmpty()) {
            // The average is truncated toward zero when converted to whole milliseconds.
            avgIntervalMs = info.intervals.average().toLong()
            // The list is non-empty in this branch, so the fallback to 0 is never taken.
            maxIntervalMs = info.intervals.maxOrNull() ?: 0L
            minIntervalMs = info.intervals.minOrNull() ?: 0L

            if (info.intervals.size > 1) {
                val avg = info.intervals.average()
                // Population standard deviation (dividing by n). For example, gaps 4000 and 6000
                // average 5000, and each squared deviation is 1e6, giving 1000.
                intervalStdDevMs = sqrt(
                    info.intervals.map { (it - avg) * (it - avg) }.average()
                )
            } else {
                intervalStdDevMs = 0.0
            }
        } else {
            avgIntervalMs = 0L
            maxIntervalMs = 0L
            minIntervalMs = 0L
            intervalStdDevMs = 0.0
        }

        LBSLog.logInfo(
            "Lifecycle",
            "SessionEnd",
            extras = mapOf(
                "actualCount" to info.successCount,
                "avgIntervalMs" to avgIntervalMs,
                "deliveryRate" to String.format("%.1f", deliveryRate),
                "durationMs" to durationMs,
                "expectedCount" to expectedCount,
                "fgActualCount" to info.foregroundSuccessCount,
                "fgDeliveryRate" to String.format("%.1f", fgDeliveryRate),
                "fgDurationMs" to fgDurationMs,
                "fgExpectedCount" to fgExpectedCount,
                "intervalCount" to info.intervals.size,
                "intervalMs" to info.intervalMs,
                "intervalStdDevMs" to String.format("%.1f", intervalStdDevMs),
                "maxIntervalMs" to maxIntervalMs,
                "minIntervalMs" to minIntervalMs,
                "requestId" to requestId
            )
        )

        // Coordinates are the last valid success, or zeros if there was none.
        LBSTracker.reportSessionDelivery(
            requestType = info.requestType,
            sessionDuration = durationMs,
            intervalMs = info.intervalMs,
            expectedCount = expectedCount,
            actualCount = info.successCount,
            deliveryRate = deliveryRate,
            fgDuration = fgDurationMs,
            fgExpectedCount = fgExpectedCount,
            fgActualCount = info.foregroundSuccessCount,
            fgDeliveryRate = fgDeliveryRate,
            avgInterval = avgIntervalMs,
            maxInterval = maxIntervalMs,
            minInterval = minIntervalMs,
            intervalStdDev = intervalStdDevMs,
            implType = info.implType,
            lat = info.latitude,
            lng = info.longitude,
            coordinateType = info.coordinateType
        )
    }
}
