/*
 * Watches main-thread frames while started. Each positive frame duration goes to a drop detector,
 * and the result is added to the current "global" Period. A main-looper runnable swaps in a fresh
 * Period every 6000 ms and reports the old one on the GLOBAL channel. stop reports the partial
 * period at once, and the working flag keeps a repeated start from registering the watcher twice.
 */
package com.qualenex.common.fluency.evaluator

import android.os.Handler
import android.os.Looper
import com.qualenex.common.fluency.DropFrameDetector
import com.qualenex.common.fluency.FluencyReporter
import com.qualenex.common.fluency.IFrameWatcher
import com.qualenex.common.fluency.MainThreadFrameMonitor
import com.qualenex.common.fluency.Period

class GlobalFluencyEvaluator(
    private val refreshRate: Int
) : IFrameWatcher {

    private val handler = Handler(Looper.getMainLooper())
    private val dropFrameDetector = DropFrameDetector(refreshRate)
    @Volatile
    private var period = Period(SCENE)
    @Volatile
    private var working = false

    override fun onFrame(start: Long, middle: Long, end: Long) {
        if (!working) return
        val cost = end - start
        // Zero or negative durations, where end is not after start, never reach the detector.
        if (cost <= 0) return
        val drop = dropFrameDetector.feed(cost)
        period.accumulate(drop, cost)
    }

    fun start() {
        if (working) return
        working = true
        period = Period(SCENE)
        dropFrameDetector.reset()
        MainThreadFrameMonitor.addWatcher(this)
        handler.postDelayed(flushRunnable, 6000L)
    }

    fun stop() {
        if (!working) return
        working = false
        MainThreadFrameMonitor.removeWatcher(this)
        handler.removeCallbacks(flushRunnable)
        flush()
    }

    private val flushRunnable = object : Runnable {
        override fun run() {
            if (!working) return
            flush()
            handler.postDelayed(this, 6000L)
        }
    }

    private fun flush() {
        // The period is swapped before it is reported, so frames that arrive later go into the new
        // period rather than the one being sent.
        val snap = period
        period = Period(SCENE)
        FluencyReporter.report(FluencyReporter.Channel.GLOBAL, snap, refreshRate)
    }

    companion object {
        private const val SCENE = "global"
    }
}
