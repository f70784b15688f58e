/*
 * Collects execution times per task for selected thread pools and writes JSON stats for them to a
 * file in the app's files directory, from a task registered with executeWhenAppBgForever. About 3
 * seconds after a later start, it reads that file back, keeps the most frequently run tasks of
 * each pool and reports each one through LightExecutor's callback. init must run first: its config
 * listener swaps in the real config, draws the sampling decision, and schedules both the load and
 * the save. Until then shouldMonitor returns false, so reportTaskExeTime records nothing. The
 * object's monitor lock guards the inner stat maps and the file's write and delete.
 */
package com.lorvodex.thread_lib.monitor.top_task

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.StatMaxSizeList
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileIOUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

object TopTaskMonitor {
    private val defaultConfig = TopTaskConfig()
    var config = defaultConfig
    /**
     * Drawn again from taskReportRatio on every config change; when false, no pool is monitored
     * and saveTaskInfo writes nothing.
     */
    private var isSamplingHit = false
    /**
     * Set only once a config change finds monitoring enabled, so the load and save tasks are
     * scheduled at most once per process.
     */
    private var reportStarted = false
    /**
     * Maps a pool name to whether it is monitored; the first answer for each name is stored and
     * reused by later calls.
     */
    private val targetPoolCache = ConcurrentHashMap<String, Boolean>()
    /**
     * Maps a pool name to a task name to that task's recorded times; the inner HashMaps are read
     * or written only inside the synchronized methods.
     */
    private val monitorTaskExeTimeMap = ConcurrentHashMap<String, HashMap<String, StatMaxSizeList<Int>>>()
    private val currentTaskInfoFile by lazy {
        File(XYUtilsCenter.getApplication().filesDir, "top_task_info.txt")
    }

    @Synchronized
    fun reportTaskExeTime(threadPoolName: String, taskName: String, exeTimeMillis: Int) {
        if (!config.enableTopTaskMonitor) {
            return
        }
        // An empty name or the NOT_SET marker is dropped, so such tasks never reach the saved
        // stats.
        if (taskName.isEmpty() || taskName == "NOT_SET") {
            return
        }
        if (!shouldMonitor(threadPoolName)) return
        // Buckets are created lazily on the first report for each pool and task pair.
        val taskExeTimeList = monitorTaskExeTimeMap.getOrPut(threadPoolName) { hashMapOf() }
            .getOrPut(taskName) { StatMaxSizeList(Int.MAX_VALUE, 100) }
        taskExeTimeList.add(exeTimeMillis)
    }

    @Synchronized
    private fun getAllTaskInfoMap(): LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> {
        // The outer map is copied before iterating, but the inner maps are read in place; sharing
        // the lock with reportTaskExeTime keeps them from changing during the read.
        return ConcurrentHashMap(monitorTaskExeTimeMap).mapValuesTo(LinkedHashMap()) { (threadPoolName, taskExeTimeMap) ->
            taskExeTimeMap.mapTo(ArrayList()) { (taskName, taskExeTimeList) ->
                TaskExeTimeInfo(taskName, threadPoolName).apply {
                    taskExeTimeList?.let {
                        totalTime = it.getSum().toLong()
                        avgTime = it.average()
                        maxTime = it.maxValue
                        totalNum = it.totalCount
                        longRatio = it.aboveThresholdRatio().toFloat()
                    }
                }
            }
        }
    }

    /**
     * Per pool, keeps tasks run at least minTaskNum times and picks those with the highest run
     * counts, up to maxReportNum; pools with no tasks get no entry.
     */
    private fun getTopTaskExeTimeMapForMonitorTask(allTaskInfoMap: LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>): ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>> {
        return ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>().apply {
            allTaskInfoMap.forEach { (threadPoolName, taskExeTimeInfoList) ->
                if (taskExeTimeInfoList.isEmpty()) return@forEach
                if (XYUtilsCenter.isDebugApp)
                    XhsThreadLog.logInfo("getTopTaskExeTimeMapForMonitorTask, threadPoolName = $threadPoolName, taskExeTimeInfoList.size = ${taskExeTimeInfoList.size}")

                // Both limits are at least 3; e.g. with maxReportNum 3 and minTaskNum 3, run
                // counts 12, 9, 7, 4 and 2 filter to 12, 9, 7, 4 and are trimmed to 12, 9, 7.
                val topTaskCount = config.maxReportNum.coerceAtLeast(3)
                val minTaskCount = config.minTaskNum.coerceAtLeast(3)
                val topTaskExeTimeList = taskExeTimeInfoList
                    .filter { it.totalNum >= minTaskCount }
                    .sortedByDescending { it.totalNum }
                    .run { if (size > topTaskCount) subList(0, min(topTaskCount, size)) else this }

                // subList is a view of the sorted list; the HashSet copies its entries.
                put(threadPoolName, HashSet(topTaskExeTimeList))
            }
        }
    }

    @WorkerThread
    @TryCatchReviewed
    private fun runLoadSavedTopTaskInfo() {
        if (!config.enableTopTaskMonitor) {
            return
        }
        // Both checks ensure a saved file is neither read nor removed while monitoring is off.
        if (!LightExecutor.isMonitorEnabled) {
            return
        }

        if (XYUtilsCenter.isDebugApp) XhsThreadLog.logDebug("TopTaskMonitor.loadSavedTopTaskInfo(), 1")

        if (!currentTaskInfoFile.exists()) return

        val taskTimeInfoStr = FileIOUtils.readFileToString(currentTaskInfoFile)
        // The delete shares the object's lock with the write in saveTaskInfo, and it happens
        // before parsing, so a file that fails to parse is not read again on a later start.
        synchronized(TopTaskMonitor) { currentTaskInfoFile.delete() }
        if (XYUtilsCenter.isDebugApp) XhsThreadLog.logInfo("TopTaskMonitor.loadSavedTopTaskInfo(), 2, taskTimeInfoStr = $taskTimeInfoStr")

        if (taskTimeInfoStr.isNullOrEmpty()) return

        try {
            // A malformed file throws here and is only logged by the catch below.
            val allTaskInfoMap: LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> = GsonUtils.gson.fromJson(
                taskTimeInfoStr,
                object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type
            )
            if (XYUtilsCenter.isDebugApp) XhsThreadLog.logInfo("TopTaskMonitor.loadSavedTopTaskInfo(), 3, allTaskInfoMap.size = ${allTaskInfoMap.size}")

            if (allTaskInfoMap.size > 0) {
                val topTaskExeTimeMap = getTopTaskExeTimeMapForMonitorTask(allTaskInfoMap)
                val topTaskExeTimeMapJsonStr = if (topTaskExeTimeMap == null) "null" else GsonUtils.gson.toJson(
                    topTaskExeTimeMap,
                    object : TypeToken<ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>>() {}.type
                )
                if (XYUtilsCenter.isDebugApp) {
                    XhsThreadLog.logInfo("TopTaskMonitor.loadSavedTopTaskInfo(), 4, topTaskExeTimeMapJsonStr = $topTaskExeTimeMapJsonStr")
                }
                if (topTaskExeTimeMap.size > 0) {
                    reportTopTasks(topTaskExeTimeMap)
                }
            }

            allTaskInfoMap.clear()
        } catch (e: Throwable) {
            XhsThreadLog.logErrorWithCause("Failed to load saved top task info", e)
        }
    }

    fun init() {
        ThreadPoolConfigManager.addConfigListener(object : ThreadPoolConfigManager.ConfigListener {
            override fun onConfigChanged() {
                // Config and sampling are refreshed on every change, even after the one-time
                // scheduling below has run.
                config = LightExecutor.threadPoolConfig.topTaskConfig
                isSamplingHit = XYThreadUtils.shouldSample(config.taskReportRatio)
                if (XYUtilsCenter.isDebugApp) XhsThreadLog.logDebug("TopTaskMonitor.onConfigFinish, isSamplingHit = $isSamplingHit")
                // Returning before reportStarted is set lets a later config change start reporting
                // if the monitor becomes enabled.
                if (!LightExecutor.isMonitorEnabled) return
                if (reportStarted) return
                reportStarted = true
                // The previous session's file is handled 3000 ms after the first qualifying config
                // change, on a new thread.
                LightExecutor.postDelayedLambdaTask("reportSavedTopTaskInfo", TaskType.NEW_THREAD, 3000) {
                    runLoadSavedTopTaskInfo()
                }
                if (isSamplingHit && config.enableTopTaskMonitor) {
                    LightExecutor.executeWhenAppBgForever("saveTopTaskInfo", TaskType.NEW_THREAD) {
                        saveTaskInfo()
                    }
                }
            }
        })
    }

    fun shouldMonitor(threadPoolName: String): Boolean {
        // The identity check means nothing is monitored until a config change has assigned a
        // different config object.
        if (config === defaultConfig || !config.enableTopTaskMonitor) {
            return false
        }

        var isTargetPool = targetPoolCache[threadPoolName]
        if (isTargetPool == null) {
            // A pool counts only if the config names it and this process was sampled.
            isTargetPool = threadPoolName in config.targetThreadPoolSet && isSamplingHit
            targetPoolCache[threadPoolName] = isTargetPool
        }
        return isTargetPool
    }

    fun saveTaskInfo() {
        if (!config.enableTopTaskMonitor || !isSamplingHit) {
            return
        }
        if (!LightExecutor.isMonitorEnabled) {
            return
        }

        // Only persist once the app has been in use long enough
        val appUseTimeLongEnough = XYThreadHelper.getLifecycleTime() >= if (XYUtilsCenter.isForeground) 0 else 600
        if (XYUtilsCenter.isDebugApp) XhsThreadLog.logInfo("TopTaskMonitor.saveTaskInfo(), 1, monitorTaskExeTimeMap.size = ${monitorTaskExeTimeMap.size}, appUseTimeLongEnough = $appUseTimeLongEnough, XYThreadHelper.getAppUseTimeInSeconds() = ${XYThreadHelper.getLifecycleTime()}")
        if (!appUseTimeLongEnough || monitorTaskExeTimeMap.size == 0) return

        if (XYUtilsCenter.isDebugApp) XhsThreadLog.logInfo("TopTaskMonitor.saveTaskInfo(), 2")
        // getAllTaskInfoMap takes the object's lock itself, so only the file write below needs an
        // explicit synchronized block.
        val taskTimeInfoStr = GsonUtils.gson.toJson(
            getAllTaskInfoMap(),
            object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type
        )

        // Taken under the same lock as the delete in runLoadSavedTopTaskInfo, so a write and a
        // delete never overlap.
        synchronized(TopTaskMonitor) {
            FileIOUtils.writeStringToFile(currentTaskInfoFile, taskTimeInfoStr)
        }
    }

    private fun reportTopTasks(allTaskMap: ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>) {
        // The pool-name key is ignored because each TaskExeTimeInfo carries its own pool name.
        allTaskMap.forEach { (_, taskExeTimeInfos) ->
            taskExeTimeInfos.forEach { taskExeTimeInfo ->
                LightExecutor.callback.reportTopTask(taskExeTimeInfo, null)
                if (XYUtilsCenter.isDebugApp) XhsThreadLog.logInfo("TopTaskMonitor.reportTopTaskApm(), taskExeTimeInfo = ${GsonUtils.gsonPretty.toJson(taskExeTimeInfo, object : TypeToken<TaskExeTimeInfo>() {}.type)}")
            }
        }
    }
}
