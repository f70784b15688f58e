/*
 * Samples the process's thread count on a repeating serial task, classifies it into a water level
 * and reports the shared ThreadSummary through XYScalpel.dispatchThread. Each run first refreshes
 * ThreadSummary, then asks the strategies for a level and tracks how long that level has held. It
 * dispatches once the level's configured interval has passed, or sooner when a non-normal level
 * sees fast growth. It reschedules itself only while the plugin is started. ThreadPlugin supplies
 * the config and calls start and stop.
 */
package com.lorvodex.scalpel.thread

import android.util.Log
import com.lorvodex.scalpel.LaunchStage
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.apm.ThreadApmReport
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.DeviceManufactureUtils

class ThreadMonitor(private val plugin: ThreadPlugin) :
    XYRunnable("ThreadMonitor") {

    /**
     * Held per monitor, so the ThreadStrategy baseline and check counter live as long as this
     * monitor.
     */
    private val strategies =
        listOf(
            ThreadStrategy(
                plugin
            )
        )

    private var waterLevel = WaterLevel.WATER_LEVEL_UNKNOWN

    override fun execute() {
        // Unless profiling, only Huawei and Honor devices go on. Returning here also skips the
        // rescheduling below, so no further run is queued from this run.
        if (!XYScalpel.isProfiling) {
            if (!DeviceManufactureUtils.isHuawei() && !DeviceManufactureUtils.isHonor()) {
                return
            }
        }
        ScalpelLogger.log("ThreadMonitor execute ")
        val startTime = System.currentTimeMillis()

        //刷新线程摘要数据
        refreshSummary();

        //刷新线程水位
        var level  = WaterLevel.WATER_LEVEL_UNKNOWN
        // The first strategy giving a non-UNKNOWN level wins. ThreadStrategy only returns IDLE,
        // NORMAL, WARNING, CRITICAL or COMPLETE, so its level is taken.
        for (strategy in strategies) {
            level = strategy.getWaterLevel()
            if (level != WaterLevel.WATER_LEVEL_UNKNOWN) {
                break
            }
        }
        val currentTime = System.currentTimeMillis();
        // lastChangeTime moves when the level changes or a summary is dispatched, so the elapsed
        // time below is how long the current level has held since then.
        if(waterLevel != level) {
            // On the first run the level always moves away from UNKNOWN, so lastChangeTime becomes
            // now and nothing is dispatched at once unless the chosen interval is zero or less.
            lastChangeTime = currentTime;
            waterLevel = level;
        }

        //判断是否收敛时间到，收敛时间达成时，进行抛出
        val intervalTime = when (waterLevel) {
            WaterLevel.WATER_LEVEL_WARNING -> plugin.config.warningThresholdTime;
            WaterLevel.WATER_LEVEL_CRITICAL -> plugin.config.criticalThresholdTime;
            WaterLevel.WATER_LEVEL_COMPLETE -> plugin.config.completeThresholdTime;
            WaterLevel.WATER_LEVEL_NORMAL -> plugin.config.normalThresholdTime;
            else -> plugin.config.unknownThresholdTime;
        }
        // lastChangeTime is reset after a dispatch, so the same level dispatches again only after
        // another full interval.
        if( currentTime - lastChangeTime >= intervalTime) {
            // Example: with a 60000 ms critical interval, a level that stays CRITICAL across runs
            // dispatches about once a minute.
            ScalpelLogger.log("intervaltime: " +(currentTime - lastChangeTime)/1000 +" curtime:"+ currentTime  + ", lastchangetime:" + lastChangeTime )
            ThreadSummary.waterLevel = waterLevel
            XYScalpel.dispatchThread(ThreadSummary);
            lastChangeTime = currentTime;
        }else if( waterLevel != WaterLevel.WATER_LEVEL_NORMAL && lastThreadCount > 0) {
            //非正常水位，且未达到收敛事件时，增长线程数差值超过阈值时，进行抛出
            val deltaThreadCount = ThreadSummary.totalThreadCount - lastThreadCount
            // Example: with lastThreadCount 430, a current count of 445 and a threshold of 10, the
            // delta of 15 dispatches. This path leaves lastChangeTime alone. The lastThreadCount >
            // 0 check skips it on the very first run.
            if (deltaThreadCount > plugin.config.incThreadCountThreshold) {
                ScalpelLogger.log(
                    "deltaThreadCount: " + deltaThreadCount + ",Too fast growth in a short period of time"
                )
                ThreadSummary.waterLevel = waterLevel
                XYScalpel.dispatchThread(ThreadSummary);
            }
        }
        //记录线程数
        lastThreadCount = ThreadSummary.totalThreadCount;

        val endTime = System.currentTimeMillis()
        if(plugin.isStarted()) {
            val intervalMs = nextIntervalMs()
            // Runs again after sampleIntervalMs, chaining runs until stop removes the pending
            // runnable.
            LightExecutor.executeDelayed(this, TaskType.SERIAL, intervalMs);
            Log.d("Scalpel.ThreadPlugin", "ThreadPlugin task cost ${endTime - startTime}ms, intervalMs=$intervalMs")
        }
        LaunchStage.update()
    }

    //刷新Java进程和总进程的线程数
    private fun refreshSummary() {
        val threadApmInfo = ThreadApmReport.collectThreadApmInfo(XYThreadUtils.getProcessId())
        // ThreadApmReport values are stored as Float, and ThreadStrategy compares them with Float
        // thresholds.
        ThreadSummary.totalThreadCount = threadApmInfo.activeCount.toFloat()
        ThreadSummary.javaThreadCount = threadApmInfo.maximumPoolSize.toFloat()

        ScalpelLogger.log("ThreadSummary totalThreadCount = " + ThreadSummary.totalThreadCount +",javaThreadCount = "  +ThreadSummary.javaThreadCount)
    }

    private fun nextIntervalMs(): Long {
        return plugin.config.sampleIntervalMs
    }

    fun start() {
        // Queues the first run with no delay. Later runs are queued by execute itself.
        LightExecutor.executeDelayed(this, TaskType.SERIAL,0);
    }

    fun stop() {
        LightExecutor.removeRunnable(this)
    }

    /**
     * Public and not reset by stop, so a restarted monitor keeps its previous timing and count.
     */
    var lastChangeTime = 0L;    //水位最后一次变化的时间
    var lastThreadCount = 0f; //记录最后一次的总线程数
}
