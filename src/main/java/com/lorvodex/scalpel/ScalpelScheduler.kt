/*
 * Runs queued jobs once the device state meets each job's conditions. refreshConditions reads five
 * plugins into shared flags. It then calls dispatchJobs, which checks every job's
 * ScheduleCondition against those flags and runs the jobs that match all five. scheduleRefresh
 * posts the refresh to the scheduler executor, and a job stays in jobList until its run returns
 * true.
 */
package com.lorvodex.scalpel

import com.lorvodex.scalpel.battery.BatteryPlugin
import com.lorvodex.scalpel.cpu.CpuPlugin
import com.lorvodex.scalpel.cpu.CpuSummary
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.scalpel.memory.MemoryPlugin
import com.lorvodex.scalpel.memory.strategy.isLowEndDevice
import com.lorvodex.scalpel.network.NetworkPlugin
import com.lorvodex.scalpel.storage.StoragePlugin
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import java.util.concurrent.ExecutorService

object ScalpelScheduler {
    var isBatteryEnough = false
    var isStorageEnough = false
    var isNetworkConnected = false
    var isCpuIdle = false
    var isMemoryEnough = false
    /**
     * Jobs are retried on every dispatch until run returns true.
     */
    val jobList = mutableListOf<ScheduleJob>()

    private val singleExecutor by lazy {
        XYExecutors.newSinglePool("scalpel-scheduler")
    }

    /**
     * A job runs only when all five condition checks pass, and done jobs are dropped after the
     * loop.
     */
    fun dispatchJobs() {
        for (job in jobList) {
            var suitableCount = 0

            // A null field means the job doesn't care; otherwise it must equal isBatteryEnough.
            if (job.condition.isBatteryLow == null || job.condition.isBatteryLow != null && job.condition.isBatteryLow!!.equals(
                    isBatteryEnough
                )
            ) {
                suitableCount++
            }

            // getPlugin throws if no CPU plugin is registered.
            val cpuPlugin = XYScalpel.getPlugin(PluginTag.CPU.name) as CpuPlugin
            // This is true once sampleMaxDurationMs has passed since startTime: startTime 10000
            // with a limit of 5000 makes it true from 15000.
            val cpuTimeout =
                cpuPlugin.config.sampleMaxDurationMs + job.startTime <= System.currentTimeMillis()
            ScalpelLogger.log("CPU info collect timeout $cpuTimeout")

            // The timeout also lets the CPU check pass, so a job whose startTime is left at 0
            // always passes it.
            if (job.condition.isCpuIdle == null || job.condition.isCpuIdle != null && (job.condition.isCpuIdle!!.equals(isCpuIdle)
                        || cpuPlugin.config.sampleMaxDurationMs + job.startTime <= System.currentTimeMillis())
            ) {
                suitableCount++
            }

            if (job.condition.isNetworkConnected == null || job.condition.isNetworkConnected != null && job.condition.isNetworkConnected!!.equals(
                    isNetworkConnected
                )
            ) {
                suitableCount++
            }

            if (job.condition.isStorageLow == null || job.condition.isStorageLow != null && job.condition.isStorageLow!!.equals(
                    isStorageEnough
                )
            ) {
                suitableCount++
            }

            if (job.condition.isMemoryLow == null || job.condition.isMemoryLow != null && job.condition.isMemoryLow!!.equals(
                    isMemoryEnough
                )
            ) {
                suitableCount++
            }

            if (suitableCount == 5) {
                // A false result keeps the job for the next dispatch.
                job.done = job.run()
            }

        }

        // Removing jobs inside the loop would throw ConcurrentModificationException.
        val readyJobs = jobList.filter { it.done }
        jobList.removeAll(readyJobs)
    }

    /**
     * Refreshes from several threads run one at a time, and the dispatch they trigger runs inside
     * the same lock.
     */
    @Synchronized
    fun refreshConditions() {
        if (!XYScalpel.isEnabled) {
            return
        }
        val cpuPlugin = XYScalpel.getPlugin(PluginTag.CPU.name) as CpuPlugin
        // 有效占用率或整体占用率任一不超过阈值即视为空闲
        isCpuIdle =
            (CpuSummary.getEffectiveCpuUsageRate() <= cpuPlugin.config.cpuUsageThreshold
                .idleLevel && CpuSummary.getEffectiveCpuUsageRate() >= 0.001f)
                    || (CpuSummary.cpuUsageRate <= cpuPlugin.config.cpuUsageThreshold
                .idleLevel && CpuSummary.cpuUsageRate >= 0.001f)

        val batteryPlugin = XYScalpel.getPlugin(PluginTag.Battery.name) as BatteryPlugin
        // This compares enum order: UNKNOWN, IDLE and NORMAL count as enough, and WARNING or
        // higher does not.
        isBatteryEnough = batteryPlugin.getWaterLevel() <= WaterLevel.WATER_LEVEL_NORMAL

        val storagePlugin = XYScalpel.getPlugin(PluginTag.Storage.name) as StoragePlugin
        // Anything up to CRITICAL counts as enough; only COMPLETE clears the flag.
        isStorageEnough = storagePlugin.waterLevel <= WaterLevel.WATER_LEVEL_CRITICAL

        val networkPlugin = XYScalpel.getPlugin(PluginTag.Network.name) as NetworkPlugin
        isNetworkConnected = networkPlugin.state.connected && networkPlugin.state.validated

        val memoryPlugin = XYScalpel.getPlugin(PluginTag.Memory.name) as MemoryPlugin
        // 直接通过配置的threshold判定内存水位
        val threshold =
            if (DeviceLevelUtils.isLowEndDevice()) memoryPlugin.config.lowerEndTotalPssThreshold else memoryPlugin.config.defaultTotalPssThreshold
        val memoryLevel = threshold.levelFor((MemSummary.procStatus.totalPssKB.toFloat()))
        // WARNING or lower counts as enough; CRITICAL and COMPLETE do not.
        isMemoryEnough = memoryLevel <= WaterLevel.WATER_LEVEL_WARNING

        ScalpelLogger.log(
            "ScalpelScheduler " +
                    "jobListSize=${jobList.size}, " +
                    "cpuUsage=${CpuSummary.cpuUsageRate}, " +
                    "memory=${MemSummary.procStatus.totalPssKB}, " +
                    "curIsBatteryEnough=$isBatteryEnough, curIsStorageEnough=$isStorageEnough, " +
                    "curIsNetworkConnected=$isNetworkConnected, " +
                    "curIsMemoryEnough=$isMemoryEnough, " +
                    "curIsCpuIdle=$isCpuIdle"
        )
        dispatchJobs()
    }

    /**
     * Returns at once; the refresh and any jobs it triggers run on the executor.
     */
    fun scheduleRefresh() {
        getExecutor().execute {
            refreshConditions()
        }
    }

    fun getExecutor(): ExecutorService = singleExecutor
}
