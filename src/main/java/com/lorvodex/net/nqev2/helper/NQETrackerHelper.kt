/*
 * Keeps a running distribution of NQE scores and logs a one-line network status every second.
 * trackScore feeds each score into a private DurationTracker, but only while
 * XYNetworkToolkit.enabled is true. The init block schedules logStatus on
 * ConcurrentUtil.scheduledExecutor, so describeNetState runs on that executor's thread while
 * trackScore runs on the caller's thread; the tracker's synchronized methods keep the two apart.
 * Each line joins connectivity from NetStatusManager, window bounds, average and decay scores from
 * the quick-response rule, and the tracker summary.
 */
package com.lorvodex.net.nqev2.helper

import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.nqev2.core.QuickResponseAllAroundRule
import com.lorvodex.net.nqev2.entities.NQEScore
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.NumberFormatUtils
import com.lorvodex.net.utils.XYNTLogger
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

internal object NQETrackerHelper {

    /**
     * NQE评分分布统计
     */
    private val durationTracker: DurationTracker = DurationTracker()

    fun describeNetState(): String {
        val netStatus = NetStatusManager
        val bounds = QuickResponseAllAroundRule.quickResponseRule.getWindowBounds()
        return buildString {
            append("CurrentNetStatus(Connected:").append(netStatus.isConnected().toString())
                .append(",isWifi:").append(netStatus.isWiFi().toString())
                .append("),")
            append(bounds)
                .append(",NQE-AVG-Score(").append(QuickResponseAllAroundRule.quickResponseRule.avgScore())
                .append("),NQE-DECAY-Score(").append(QuickResponseAllAroundRule.quickResponseRule.latestScoreValue())
                .append("),NQEScore($durationTracker)")
        }
    }

    fun trackScore(entity: NQEScore) {
        if (!XYNetworkToolkit.enabled) return
        durationTracker.record(entity.nqeScore)
    }

    fun logStatus() {
        XYNTLogger.logNqe(describeNetState())
    }

    /**
     * Runs once, on first access to the object; if the toolkit is disabled at that moment nothing
     * is scheduled, and enabling it later does not start the logging.
     */
    init {
        if (XYNetworkToolkit.enabled) {
            ConcurrentUtil.scheduledExecutor
                .scheduleWithFixedDelay({
                    logStatus()
                }, 1, 1, TimeUnit.SECONDS)
        }
    }

    /**
     * Every recorded sample stays in the queue for the life of the process, so average and
     * percentiles cover all scores seen, not a recent window.
     */
    private class DurationTracker {
        private val comparator = Comparator<Double> { o1, o2 -> o1.compareTo(o2) }
        private val frequencies: MutableMap<Int, Int> = LinkedHashMap()
        private val samples: PriorityQueue<Double> = PriorityQueue(11, comparator)
        private var min = 0.0

        @get:Synchronized
        var max = 0.0
            private set

        @Synchronized
        fun record(data: Double) {
            val key = data.toInt()
            val time = frequencies[key] ?: 0
            frequencies[key] = time + 1
            when {
                // The first sample sets both extremes; until then min and max read 0.0.
                samples.isEmpty() -> {
                    max = data
                    min = data
                }
                data < min -> {
                    min = data
                }
                data > max -> {
                    max = data
                }
                else -> {}
            }
            samples.add(data)
        }

        @Synchronized
        fun average(): Double {
            val data: DoubleArray = samples.toDoubleArray()
            if (data.isEmpty()) return 0.0
            var sum = 0.0
            for (datum in data) {
                sum += datum
            }
            return NumberFormatUtils.to1DecimalPlaces(sum * 1.0 / data.size)
        }

        @Synchronized
        fun percentileSummary(): String {
            if (samples.isEmpty()) return "NaN"
            val data = sortedSamples()
            val size = data.size
            // Indices truncate toward zero and stay below size because every factor is under 1;
            // with 4 samples they are 0, 1, 2, 2, 3, so the 70th percentile repeats the median.
            return data[(.1 * size).toInt()].toString() +
                    "," + data[(.3 * size).toInt()].toString() +
                    "," + data[(.5 * size).toInt()].toString() +
                    "," + data[(.7 * size).toInt()].toString() +
                    "," + data[(.9 * size).toInt()].toString() +
                    "," + size
        }

        /**
         * Not synchronized itself; it relies on being called from percentileSummary while the lock
         * is held. Polling a copied queue yields ascending order, which plain iteration of a
         * PriorityQueue does not.
         */
        fun sortedSamples(): List<Double> {
            val sortedData = PriorityQueue<Double>()
            sortedData.addAll(samples)
            val result = mutableListOf<Double>()
            while (true) {
                val ret = sortedData.poll() ?: break
                result.add(ret)
            }
            return result
        }

        @Synchronized
        fun getMin(): Double = min

        @Synchronized
        fun sampleCount(): Int = samples.size

        // 将频次条目格式化为 "分值:次数"
        private val frequencyInfo: (Map.Entry<Int, Int>) -> CharSequence =
            { it.key.toString() + ":" + it.value.toString() }

        /**
         * Not synchronized as a whole: each part takes the lock separately, so a record between
         * calls can make size disagree with min or max.
         */
        override fun toString() = "min:${getMin()},max:$max,avg:${average()},${percentileSummary()},size:${sampleCount()}"
    }
}
