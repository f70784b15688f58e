/*
 * Runs CPU sampling as a self-rescheduling task on LightExecutor's serial queue. start queues the
 * first run with no delay. Each execute fills the shared CpuSummary from CpuProcessor's rates,
 * dispatches it, asks the strategies for a water level and queues the next run while the plugin is
 * started. When the level changes, it refreshes the scheduler and retunes the config's interval.
 * The chain ends when the plugin is no longer started or cancel removes the waiting run.
 */
package com.lorvodex.scalpel.cpu

import android.util.Log
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.LaunchStage
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.ScalpelScheduler
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.cpu.strategy.CpuStrategy
import com.lorvodex.scalpel.cpu.util.CpuUtils
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

class CpuMonitor(val cpuPlugin: CpuPlugin) : XYRunnable("CpuMonitor") {

    // An object rather than a lambda so the patch hook receives the initializer itself
    private val cpuProcessorLazy: Lazy<CpuProcessor> = lazy(object : () -> CpuProcessor {
        override fun invoke(): CpuProcessor {
            val patchProxy = PatchProxy.proxy0Para(this, javaClass, 48637)
            if (patchProxy.isSupported) {
                return patchProxy.result as CpuProcessor
            }
            return CpuProcessor(cpuPlugin.config)
        }
    })

    /**
     * Built on first read from cpuPlugin.config, so that lateinit config must already be set when
     * the first run calls updateSummary.
     */
    val cpuProcessor: CpuProcessor
        get() {
            val patchProxy = PatchProxy.proxy0Para(this, CpuMonitor::class.java, 48666)
            if (patchProxy.isSupported) {
                return patchProxy.result as CpuProcessor
            }
            return cpuProcessorLazy.value
        }
    /**
     * Both start as unknown. execute compares against the previous run's level, so refresh and
     * interval changes happen only on transitions.
     */
    var currentWaterLevel = WaterLevel.WATER_LEVEL_UNKNOWN
    var lastWaterLevel = WaterLevel.WATER_LEVEL_UNKNOWN
    internal val strategies =
        listOf(CpuStrategy(cpuPlugin))
    /**
     * Sum of the intervals handed out by nextIntervalMs while lifecycle sampling is off. It
     * carries over a stop and restart of the same monitor.
     */
    var elapsedMs = 0L

    override fun execute() {
        if (PatchProxy.proxyVoid0Para(this, CpuMonitor::class.java, 48670)) {
            return
        }
        ScalpelLogger.log("CpuMonitor execute ")
        val start = System.currentTimeMillis()
        updateSummary()
        XYScalpel.dispatchCpu(CpuSummary)
        // The first non-normal level wins; with only normal levels the last one is kept
        var level = WaterLevel.WATER_LEVEL_UNKNOWN
        for (strategy in strategies) {
            level = strategy.getWaterLevel()
            if (level != WaterLevel.WATER_LEVEL_NORMAL) {
                break
            }
        }
        currentWaterLevel = level
        val end = System.currentTimeMillis()
        // The next delay is taken before applyWaterLevel runs below, so a new level's interval
        // applies one run later. A change at run N keeps the old delay after N and uses the new
        // one after N+1.
        if (cpuPlugin.isStarted()) {
            val intervalMs = nextIntervalMs()
            LightExecutor.executeDelayed(this, TaskType.SERIAL, intervalMs)
            Log.d(
                "Scalpel.CpuPlugin",
                "cpuPlugin task cost ${end - start}ms, intervalMs=${intervalMs}"
            )
        }
        LaunchStage.update()
        if (currentWaterLevel != lastWaterLevel) {
            ScalpelScheduler.scheduleRefresh()
            cpuPlugin.config.applyWaterLevel(currentWaterLevel)
        }
        lastWaterLevel = currentWaterLevel
    }

    /**
     * The check runs before the add. With 3000 ms and 30000 ms, call k sees (k-1)*3000, so the
     * 12th call, at 33000, is the first to set isCompleteThreadSample, and shouldSample then
     * returns false.
     */
    fun nextIntervalMs(): Long {
        val patchProxy = PatchProxy.proxy0Para(this, CpuMonitor::class.java, 48671)
        if (patchProxy.isSupported) {
            return patchProxy.result as Long
        }
        return if (cpuPlugin.config.enableLifeCycleSample) {
            cpuPlugin.config.sampleIntervalMs
        } else {
            if (elapsedMs > cpuPlugin.config.sampleMaxDurationMs) {
                cpuPlugin.config.isCompleteThreadSample = true
            }
            elapsedMs += cpuPlugin.config.sampleIntervalMs
            cpuPlugin.config.sampleIntervalMs
        }
    }

    /**
     * Index 0 is the usage rate and index 1 is its fallback, so cpuRates must hold at least two
     * entries.
     */
    fun updateSummary() {
        if (PatchProxy.proxyVoid0Para(this, CpuMonitor::class.java, 48669)) {
            return
        }
        CpuSummary.apply {
            cpuUsageRateFallback = cpuProcessor.cpuRates[1]
            cpuUsageRate = cpuProcessor.cpuRates[0]
            processorCount = CpuUtils.getProcessorCount()
        }
    }

    /**
     * This only drops a run still waiting in the queue. CpuPlugin.stop calls it after super.stop.
     */
    fun cancel() {
        if (PatchProxy.proxyVoid0Para(this, CpuMonitor::class.java, 48674)) {
            return
        }
        LightExecutor.removeRunnable(this)
    }

    fun start() {
        if (PatchProxy.proxyVoid0Para(this, CpuMonitor::class.java, 48673)) {
            return
        }
        LightExecutor.executeDelayed(this, TaskType.SERIAL, 0)
    }

    companion object
}
