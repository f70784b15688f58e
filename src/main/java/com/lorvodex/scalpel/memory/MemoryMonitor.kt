/*
 * Runs memory checks as a task that queues itself again. Each run refreshes MemSummary, hands it
 * to XYScalpel, then asks an ordered list of strategies for a water level. The first level that is
 * not normal is stored in waterLevel and sets how soon the next run is queued on LightExecutor's
 * serial queue. The loop goes on only while memoryPlugin.isStarted() is true at the end of a run.
 */
package com.lorvodex.scalpel.memory

import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.IStrategy
import com.lorvodex.scalpel.LaunchStage
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.ScalpelScheduler
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.memory.strategy.BgProcessStrategy
import com.lorvodex.scalpel.memory.strategy.FDStrategy
import com.lorvodex.scalpel.memory.strategy.HugeMemoryStrategy
import com.lorvodex.scalpel.memory.strategy.JavaHeapStrategy
import com.lorvodex.scalpel.memory.strategy.PssStrategy
import com.lorvodex.scalpel.memory.strategy.VmSizeStrategy
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

internal class MemoryMonitor(val memoryPlugin: MemoryPlugin) : XYRunnable("MemoryMonitor") {

    /**
     * Result of the latest execute; it reads normal until the first run finishes.
     */
    var waterLevel = WaterLevel.WATER_LEVEL_NORMAL

    // 水位检测策略，按顺序检测
    private val strategies = listOf<IStrategy>(
        FDStrategy(memoryPlugin),
        BgProcessStrategy(memoryPlugin),
        JavaHeapStrategy(memoryPlugin),
        HugeMemoryStrategy(memoryPlugin),
        VmSizeStrategy(memoryPlugin),
        PssStrategy(memoryPlugin)
    )

    companion object {
        // Base polling period of 10 s, used throughout launch and as the floor for the configured
        // loop interval.
        private const val INTERVAL = 10_000L
    }

    /**
     * 计算下次检测的间隔
     */
    fun calculateInterval(waterLevel: WaterLevel): Long {
        val proxy_result =
            PatchProxy.proxy1Para(waterLevel, this, MemoryMonitor::class.java, 50642)
        if (proxy_result.isSupported) {
            return (proxy_result.result as Long).toLong()
        }
        ScalpelLogger.log("calculateInterval stage ${LaunchStage.nextThreshold}")
        //启动阶段未超时，则10s轮询一次
        if (LaunchStage.launchDurationMs <= LaunchStage.launchTimeoutMs) {
            return INTERVAL
        }
        var interval = INTERVAL
        // A configured loopIntervalMs of 10 s or less is ignored, so the period never starts below
        // 10 s.
        if (memoryPlugin.config.loopIntervalMs > INTERVAL) {
            interval = memoryPlugin.config.loopIntervalMs
        }

        // Higher levels poll faster. With a 30 s base, WARNING gives 15 s, CRITICAL 10 s and
        // COMPLETE 6 s. With the 10 s floor, integer division gives 5000, 3333 and 2000 ms.
        when (waterLevel) {
            WaterLevel.WATER_LEVEL_WARNING -> {
                interval /= 2
            }
            WaterLevel.WATER_LEVEL_CRITICAL -> {
                interval /= 3
            }
            WaterLevel.WATER_LEVEL_COMPLETE -> {
                interval /= 5
            }
            else -> {
                // For a normal level, the period doubles when XYUtilsCenter.i() returns false, so
                // 30 s becomes 60 s.
                if (!XYUtilsCenter.i()) {
                    interval *= 2
                }
            }
        }
        return interval
    }

    override fun execute() {

        if (PatchProxy.proxyVoid0Para(this, MemoryMonitor::class.java, 50643)) {
            return
        }

        ScalpelLogger.log("MemoryMonitor execute ")

        MemSummary.collectMemInfo()

        XYScalpel.dispatchMem(MemSummary)

        var waterLevel = WaterLevel.WATER_LEVEL_NORMAL
        // Order matters: the first strategy to report a level that is not normal decides the
        // level, and the strategies after it are not asked in this run.
        for (strategy in strategies) {
            waterLevel = strategy.getWaterLevel()
            if (waterLevel != WaterLevel.WATER_LEVEL_NORMAL) {
                break
            }
        }
        this.waterLevel = waterLevel
        val interval = calculateInterval(waterLevel)

        ScalpelLogger.log("calculateInterval $interval")

        // Once the plugin is stopped, no further run is queued, so the loop ends after this one.
        if (memoryPlugin.isStarted()) {
            LightExecutor.executeDelayed(this, TaskType.SERIAL, interval)
        }

        // This runs after the interval is chosen, so that interval was based on the launch stage
        // from before this update.
        LaunchStage.update()
        ScalpelScheduler.scheduleRefresh()
    }

}
