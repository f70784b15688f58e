/*
 * Keeps a running score sum and a count of "HTTP_PROBE" entries through the base window's add and
 * remove hooks, so averages and probe ratios need no queue scan.
 */
package com.lorvodex.net.nqev2.window

import com.lorvodex.net.nqev2.entities.NQEScore
import java.util.concurrent.TimeUnit

class NQEScoreTimeSlidingWindow(
    capacity: Int = Int.MAX_VALUE - 1,
    period: Long = 0,
    timeUnit: TimeUnit = TimeUnit.SECONDS
) : NQESlidingWindow<NQEScore>(capacity = capacity, period = period, timeUnit = timeUnit) {
    var scoreSum: Double = 0.0
    var httpProbeCount: Int = 0

    override fun onAdded(t: NQEScore) {
        scoreSum += t.nqeScore
        if (t.source == "HTTP_PROBE") {
            httpProbeCount++
        }
    }

    @Synchronized
    fun averageScore(defaultValue: Double): Double {
        // Divides by the base count, which matches the summed entries; for example, scores 60 and
        // 80 give 70, and an empty window returns defaultValue.
        return if (this.getCount() == 0) defaultValue else scoreSum / this.getCount()
    }

    override fun onRemoved(t: NQEScore) {
        scoreSum -= t.nqeScore
        if (t.source == "HTTP_PROBE") {
            httpProbeCount--
        }
    }

    @Synchronized
    fun probeStats(): Pair<Int, Int> {
        return Pair(httpProbeCount, getCount())
    }
}
