/*
 * Tracks one cooldown window on the monotonic clock and turns it into reminders: start() opens the
 * window, tryStart() reopens it only once it has run out, and each change bumps a version flow
 * that restarts collectReminder's wait.
 */
package com.lorvodex.dots.util

import android.os.SystemClock
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart

class DotsFatigueTimer(
    // 2 hours
    private val durationMs: Long = 7_200_000L,
    private val elapsedRealtime: () -> Long = SystemClock::elapsedRealtime
) {

    companion object {}

    /**
     * Null means not started, so getRemainingMillis returns null and tryStart does nothing.
     */
    private var startTime: Long? = null

    private val version: MutableStateFlow<Long> = MutableStateFlow(0L)

    fun reset() {
        startTime = null
        version.value += 1L
    }

    fun start() {
        if (startTime != null) return
        startTime = elapsedRealtime()
        version.value = version.value + 1L
    }

    fun getRemainingMillis(): Long? {
        // Clamped at zero: with a duration of 7_200_000 started at 1_000 and read at 9_000_000,
        // elapsed is 8_999_000, so the result is 0.
        return startTime?.let { t0 ->
            val elapsed = elapsedRealtime() - t0
            (durationMs - elapsed).coerceAtLeast(0)
        }
    }

    fun tryStart(): Boolean {
        val remaining = getRemainingMillis()
        if (remaining == 0L) {
            startTime = elapsedRealtime()
            version.value += 1L
            return true
        }
        return false
    }

    /**
     * @param flow: 触发事件应保证自带主动防抖
     * @param canRemind: 触发事件是否可以被消费
     * @param onRemind: 触发消费后回调
     */
    suspend fun collectReminder(
        flow: Flow<Unit>,
        canRemind: () -> Boolean,
        onRemind: () -> Unit
    ) {
        // collectLatest cancels the pending wait on every version bump, so a reset or restart
        // waits afresh for the new remaining time.
        version
            .collectLatest {
                val remaining = getRemainingMillis() ?: return@collectLatest
                delay(remaining)
                flow
                    .onStart { emit(Unit) }
                    .collect {
                        if (canRemind()) {
                            // 必须设，否则死循环
                            if (tryStart()) onRemind()
                        }
                    }
            }
    }

}
