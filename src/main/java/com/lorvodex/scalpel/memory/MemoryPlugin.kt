/*
 * Tracks the app's memory pressure as a water level and reacts to it. System trim callbacks are
 * mapped onto a lazily created MemoryMonitor, reported through XYScalpel.dispatchIssue, and
 * followed by an optimization task on the ScalpelScheduler executor. That task may force a GC,
 * then on ARM ABIs runs either RegionSpaceShrinker or GCSemiSpaceTrimmer, depending on API level
 * and config. When the app moves to the background at the complete level, it reports
 * BACKGROUND_KILLED and starts a thread that waits and then kills its own process if the app is
 * still in the background.
 */
package com.lorvodex.scalpel.memory

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.scalpel.MemoryIssue
import com.lorvodex.scalpel.PluginTag
import com.lorvodex.scalpel.Reason
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.ScalpelPlugin
import com.lorvodex.scalpel.ScalpelScheduler
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.memory.shrinker.GCSemiSpaceTrimmer
import com.lorvodex.scalpel.memory.shrinker.RegionSpaceShrinker
import com.lorvodex.utils.XYUtilsCenter

class MemoryPlugin(val config: MemoryConfig) : ScalpelPlugin(),
        XYUtilsCenter.OnAppStatusChangedListener,
        ComponentCallbacks2 {

    companion object {

        @JvmStatic
        fun killIfBackground() {
            ScalpelLogger.log("before sleep enableNewStrategy:${XYScalpel.isInitialized}")
            val duration: Long
            // Three clocks are kept because elapsedRealtime counts deep sleep, uptimeMillis does
            // not, and currentTimeMillis can jump; the log line shows how they drifted during the
            // sleep.
            val t1 = SystemClock.elapsedRealtime()
            val t2 = SystemClock.uptimeMillis()
            val t3 = System.currentTimeMillis()
            // Give the app time to come back to the foreground before checking again
            Thread.sleep(5000)
            duration = SystemClock.elapsedRealtime() - t1
            ScalpelLogger.log("duration ${duration}, ${SystemClock.uptimeMillis() - t2}, ${System.currentTimeMillis() - t3}")
            ScalpelLogger.log("topActivity ${Reflect.findTopActivity()}  isAppForeground : ${XYUtilsCenter.isAppForeground()}")
            // Both checks must agree before killing: the app is not in the foreground and no top
            // activity is found.
            if (!XYUtilsCenter.isAppForeground() && Reflect.findTopActivity() == null) {
                // If the sleep lasted at least samplingIntervalMs, the process waits one more
                // second and checks again before killing. For example, if samplingIntervalMs were
                // 5000, a 5000 ms sleep meets it and forces the recheck. Otherwise the process is
                // killed at once.
                if (XYScalpel.isInitialized && duration >= XYScalpel.samplingIntervalMs) {
                    ScalpelLogger.log("over ${XYScalpel.samplingIntervalMs}, sleep 1s again")
                    Thread.sleep(1000)
                    if (!XYUtilsCenter.isAppForeground() && Reflect.findTopActivity() == null) {
                        ScalpelLogger.log("bg kill process by self!")
                        Process.killProcess(Process.myPid())
                    } else {
                        ScalpelLogger.log("inForeground, bg kill cancel")
                    }
                } else {
                    ScalpelLogger.log("bg kill process by self!")
                    Process.killProcess(Process.myPid())
                }
            }
        }

        @JvmStatic
        fun runMemoryOptimization(plugin: MemoryPlugin) {
            if (plugin.config.enableGcTrigger) {
                // Only trigger a full GC once the water level reaches warning
                if (plugin.monitor.waterLevel >= WaterLevel.WATER_LEVEL_WARNING) {
                    System.gc()
                }
            }

            // On non-ARM ABIs only the GC step above runs and both shrinkers are skipped.
            if (!MemSummary.isArmAbi()) {
                return
            }

            // This ratio is used only by the RegionSpaceShrinker branch.
            val memoryUsageRatio = (MemSummary.procStatus.vmSizeKB / MemSummary.memoryLimitMb).toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && plugin.config.enableRegionSpaceShrink) {
                val result = RegionSpaceShrinker.shrinkVss(memoryUsageRatio)
                ScalpelLogger.log("shrinkRegion result=$result")
            } else {
                //高版本使用RegionSpaceShrinker
                ScalpelLogger.log("GCSemiSpaceTrimmer compatible=${GCSemiSpaceTrimmer.instance.isCompatible()} vmSize=${MemSummary.procStatus.vmSizeKB}")
                // Installs only when the config enables it and the trimmer reports itself
                // compatible; the boolean result only changes what is logged.
                if (plugin.config.enableSemiSpaceShrink && GCSemiSpaceTrimmer.instance.isCompatible()) {
                    val result = GCSemiSpaceTrimmer.instance.install()
                    ScalpelLogger.log(
                        if (result) {
                            "nativeInstall triggered successfully. vmSize=${MemSummary.procStatus.vmSizeKB}"
                        } else {
                            "Fail to trigger nativeInstall."
                        }
                    )
                }
            }
        }
    }

    /**
     * Read on first access and cached by lazy afterwards; false when the experiment gives no
     * value.
     */
    private val enableOptimizeThreadCreate: Boolean by lazy {
        return@lazy getXyExperiment().getValueJustOnce(
            "enable_optimize_low_mem_thread_create",
            type = object : TypeToken<Boolean>() {}.type, defaultValue = false
        )
    }

    /**
     * No-op, like onLowMemory and onConfigurationChanged below; only the background transition
     * acts.
     */
    override fun onForeground(activity: Activity?) {
    }

    override fun onBackground() {
        killOnBackgroundCritical()
    }

    override fun onLowMemory() {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    @SuppressLint("CheckResult")
    fun killOnBackgroundCritical() {
        if (XYUtilsCenter.isAppForeground() || !config.backgroundProcessKilled) {
            return
        }
        if (monitor.waterLevel >= WaterLevel.WATER_LEVEL_COMPLETE) {
            ScalpelLogger.log("kill process when critical warning trigger on background ${monitor.waterLevel}")
            XYScalpel.dispatchIssue(MemoryIssue(getTagName(), Reason.BACKGROUND_KILLED, monitor.waterLevel))
            // Runs on a new thread so the caller is not held by the sleeps in killIfBackground.
            Thread{
                killIfBackground()
            }.start()
        }
    }

    @WorkerThread
    fun scheduleMemoryOptimization() {
        if (isOptimizeThreadCreateEnabled() && !MemSummary.isArmAbi()) {
            return
        }
        val plugin = this
        ScalpelScheduler.getExecutor().execute {
            runMemoryOptimization(plugin)
        }
    }

    override fun onTrimMemory(level: Int) {
        // Only three levels map to a raised water level; any other level, such as
        // TRIM_MEMORY_UI_HIDDEN, resets it to NORMAL. For example, RUNNING_CRITICAL sets CRITICAL,
        // and a later UI_HIDDEN drops it back to NORMAL.
        monitor.waterLevel = (when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> WaterLevel.WATER_LEVEL_WARNING
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> WaterLevel.WATER_LEVEL_CRITICAL
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> WaterLevel.WATER_LEVEL_COMPLETE
            else -> WaterLevel.WATER_LEVEL_NORMAL
        })
        // An issue is dispatched and an optimization is scheduled on every callback, even when the
        // level is NORMAL.
        XYScalpel.dispatchIssue(MemoryIssue(getTagName(), Reason.SYSTEM_TRIM_CALLBACK_TRIGGER, monitor.waterLevel))
        scheduleMemoryOptimization()
    }

    /**
     * Created on the first use of monitor and bound to this plugin.
     */
    private val monitor: MemoryMonitor by lazy {
        return@lazy MemoryMonitor(this)
    }

    override fun getTagName(): String = PluginTag.Memory.name

    /**
     * Reading the level creates the monitor if it does not exist yet.
     */
    fun getWaterLevel() = monitor.waterLevel

    fun isOptimizeThreadCreateEnabled() = enableOptimizeThreadCreate

    internal fun getMonitor(): MemoryMonitor = monitor

}
