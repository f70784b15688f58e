/*
 * Measures frames for one named scene at a time. start opens a fresh Period and registers with the
 * frame monitor. stop unregisters and reports that Period once on the SLIDE channel. Calling start
 * while already working first stops the previous scene, which reports it.
 */
package com.qualenex.common.fluency.evaluator

import com.qualenex.common.fluency.DropFrameDetector
import com.qualenex.common.fluency.FluencyReporter
import com.qualenex.common.fluency.IFrameWatcher
import com.qualenex.common.fluency.MainThreadFrameMonitor
import com.qualenex.common.fluency.Period

class SlideFluencyEvaluator(
    private val refreshRate: Int
) : IFrameWatcher {

    private val dropFrameDetector = DropFrameDetector(refreshRate)
    @Volatile
    private var period: Period? = null
    @Volatile
    private var working = false

    override fun onFrame(start: Long, middle: Long, end: Long) {
        if (!working) return
        val cost = end - start
        if (cost <= 0) return
        // With no open period, the frame is neither counted nor fed to the detector.
        val p = period ?: return
        val drop = dropFrameDetector.feed(cost)
        p.accumulate(drop, cost)
    }

    fun start(scene: String) {
        if (working) {
            stop()
        }
        working = true
        dropFrameDetector.reset()
        period = Period(scene)
        MainThreadFrameMonitor.addWatcher(this)
    }

    fun stop() {
        if (!working) return
        working = false
        MainThreadFrameMonitor.removeWatcher(this)
        val snap = period
        period = null
        if (snap != null) {
            FluencyReporter.report(FluencyReporter.Channel.SLIDE, snap, refreshRate)
        }
    }
}
