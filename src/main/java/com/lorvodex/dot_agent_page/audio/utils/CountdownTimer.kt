/*
 * Counts down a duration, 5000 ms by default, by comparing wall-clock time against startTime on
 * each tick while ignoring the tick value, then reports remaining time, finish or error to one
 * listener. Both handlers read the timer's fields and end by calling stop, which disposes the
 * subscription and clears running.
 */
package com.lorvodex.dot_agent_page.audio.utils

import io.reactivex.disposables.Disposable

class CountdownTimer {
    private var running = false
    private var disposable: Disposable? = null

    private var durationMillis: Long = 5000L // default 5s

    private var listener: CountdownListener? = null

    private var startTime: Long = 0L

    interface CountdownListener {
        fun onTick(remainingMillis: Long)
        fun onFinish()
        fun onError(throwable: Throwable)
    }

    fun stop(): CountdownTimer {
        disposable?.dispose()
        disposable = null
        running = false
        return this
    }

    private class TickHandler(private val timer: CountdownTimer) : (Long) -> Unit {
        override fun invoke(tick: Long) {
            val elapsed = System.currentTimeMillis() - timer.startTime
            // Uses >=, so exactly 5000 ms elapsed finishes instead of ticking with 0.
            if (elapsed >= timer.durationMillis) {
                timer.listener?.onFinish()
                timer.stop()
                return
            }
            // For example, 1200 ms elapsed of 5000 gives onTick(3800).
            val remaining = timer.durationMillis - elapsed
            timer.listener?.onTick(remaining)
        }
    }

    private class ErrorHandler(private val timer: CountdownTimer) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            timer.listener?.onError(throwable)
            timer.stop()
        }
    }
}
