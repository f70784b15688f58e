/*
 * Tracks how late scheduled thread pool tasks run. A shared map keyed by pool name holds one
 * ScheduledPoolApmInfo per pool. recordOverdue files each delay into light (1–19 ms), moderate
 * (20–199 ms) or severe (200 ms and up) buckets, and the companion getters turn those counters
 * into averages, maxima, counts and percentages, returning 0 for an unknown pool or for zero
 * tasks. An instance does the same bucketing in run for the mApmInfo it was given, measuring from
 * startTimeMillis. Both paths lock on the companion object.
 */
package com.lorvodex.thread_lib.apm

import com.lorvodex.thread_lib.utils.XYThreadUtils
import java.util.concurrent.ConcurrentHashMap

class MonitorPerformanceTask : Runnable {
    /**
     * Volatile so that a value set on one thread is seen by the thread that later calls run or
     * getElapsedMillis.
     */
    @Volatile
    var startTimeMillis: Long = 0L

    /**
     * Must be assigned before run is called, or accessing it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mApmInfo: ScheduledPoolApmInfo

    companion object
    {
        // Entries are created only by recordOverdue and are never removed.
        private val apmInfoMap = ConcurrentHashMap<String, ScheduledPoolApmInfo>()

        // Always returns -1; the pool name is not read.
        fun getFallbackValue(threadPoolName: String): Int
        {
            return -1
        }

        /**
        获取ms
         */
        fun getAverageOverdueMsPerTask(threadPoolName: String): Int
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0
            val totalCount = apmInfo.totalCount.get()
            if(totalCount == 0)
            {
                return 0
            }
            // Divides the total delay by all recorded tasks, including those under 1 ms, so 300 ms
            // over 10 tasks gives 30.
            return (apmInfo.totalOverdueMs / totalCount).toInt()
        }

        /**
        获取ms
         */
        fun getAverageOverdueMs(threadPoolName: String): Int
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0
            val overdueCount = apmInfo.overdueCount.get()
            if(overdueCount == 0)
            {
                return 0
            }
            // Divides by delayed tasks only: 300 ms over 3 delayed tasks gives 100. The Long
            // quotient is truncated by toInt.
            return (apmInfo.totalOverdueMs / overdueCount).toInt()
        }

        /**
        获取ms
         */
        fun getMaxOverdueMs(threadPoolName: String): Int
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0
            return apmInfo.maxOverdueMs
        }

        /**
        获取%
         */
        fun getModerateOverduePercent(threadPoolName: String): Float
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0.0f
            val totalCount = apmInfo.totalCount.get()
            if(totalCount == 0)
            {
                return 0.0f
            }
            // Gives the share of all tasks as a percentage, so 1 moderate task out of 3 gives
            // 33.33…, which is then passed to XYThreadUtils.roundToOneDecimal.
            val percent = apmInfo.moderateOverdueCount.get() * 100.0f / totalCount
            return XYThreadUtils.roundToOneDecimal(percent)
        }

        fun getModerateOverdueCount(threadPoolName: String): Int
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0
            return apmInfo.moderateOverdueCount.get()
        }
        /**
        获取%
         */
        fun getLightOverduePercent(threadPoolName: String): Float
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0.0f
            val totalCount = apmInfo.totalCount.get()
            if(totalCount == 0)
            {
                return 0.0f
            }
            val percent = apmInfo.lightOverdueCount.get() * 100.0f / totalCount
            return XYThreadUtils.roundToOneDecimal(percent)
        }

        fun getLightOverdueCount(threadPoolName: String): Int
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0
            return apmInfo.lightOverdueCount.get()
        }

        fun getSevereOverduePercent(threadPoolName: String): Float
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0.0f
            val totalCount = apmInfo.totalCount.get()
            if(totalCount == 0)
            {
                return 0.0f
            }
            val percent = apmInfo.severeOverdueCount.get() * 100.0f / totalCount
            return XYThreadUtils.roundToOneDecimal(percent)
        }

        fun getSevereOverdueCount(threadPoolName: String): Int
        {
            val apmInfo = apmInfoMap[threadPoolName]
            apmInfo ?: return 0
            return apmInfo.severeOverdueCount.get()
        }

        /**
        记录线程池task的延迟ms
         */
        fun recordOverdue(threadPoolName: String, overdueMs: Long)
        {
            // Here this is the companion object, the same lock that run takes, so the non-atomic
            // totalOverdueMs and maxOverdueMs updates from both paths do not interleave.
            synchronized(this) {
                var apmInfo = apmInfoMap[threadPoolName]
                if (apmInfo == null) {
                    apmInfo = ScheduledPoolApmInfo()
                    apmInfoMap[threadPoolName] = apmInfo
                }
                apmInfo.totalCount.incrementAndGet()
                // A delay of 0 ms or less only raises totalCount. A delay of 250 ms raises
                // severeOverdueCount and overdueCount and adds 250 to totalOverdueMs.
                if (overdueMs >= 200L) {
                    apmInfo.severeOverdueCount.incrementAndGet()
                    apmInfo.overdueCount.incrementAndGet()
                    apmInfo.totalOverdueMs += overdueMs
                } else if (overdueMs >= 20L) {
                    apmInfo.moderateOverdueCount.incrementAndGet()
                    apmInfo.overdueCount.incrementAndGet()
                    apmInfo.totalOverdueMs += overdueMs
                } else if (overdueMs >= 1L) {
                    apmInfo.lightOverdueCount.incrementAndGet()
                    apmInfo.overdueCount.incrementAndGet()
                    apmInfo.totalOverdueMs += overdueMs
                }
                // The maximum is compared against every delay, including those below 1 ms.
                if (overdueMs.toInt() > apmInfo.maxOverdueMs) {
                    apmInfo.maxOverdueMs = overdueMs.toInt()
                }
            }
        }
    }

    override fun run() {
        // The elapsed time since startTimeMillis is treated as the task's delay and bucketed with
        // the same thresholds as recordOverdue.
        val spendTimeMs = (System.currentTimeMillis() - startTimeMillis)
        synchronized(Companion)
        {
            mApmInfo.totalCount.incrementAndGet()
            if (spendTimeMs >= 200L) {
                mApmInfo.severeOverdueCount.incrementAndGet()
                mApmInfo.overdueCount.incrementAndGet()
                mApmInfo.totalOverdueMs += spendTimeMs
            } else if (spendTimeMs >= 20L) {
                mApmInfo.moderateOverdueCount.incrementAndGet()
                mApmInfo.overdueCount.incrementAndGet()
                mApmInfo.totalOverdueMs += spendTimeMs
            } else if (spendTimeMs >= 1L) {
                mApmInfo.lightOverdueCount.incrementAndGet()
                mApmInfo.overdueCount.incrementAndGet()
                mApmInfo.totalOverdueMs += spendTimeMs
            }
            if (spendTimeMs.toInt() > mApmInfo.maxOverdueMs) {
                mApmInfo.maxOverdueMs = spendTimeMs.toInt()
            }
        }
    }

    /**
     * Takes the same measurement that run uses, without recording anything.
     */
    fun getElapsedMillis(): Long
    {
        return System.currentTimeMillis() - startTimeMillis;
    }
}
