/*
 * Turns per-pool, per-task execution-time statistics into reports across app sessions.
 * saveTaskInfo() summarizes monitorTaskExeTimeMap into TaskExeTimeInfo lists and writes them as
 * JSON to a local file, but only after enough app use. A later loadSavedThreadPoolApmInfo() reads
 * and deletes that file, keeps each pool's most-run tasks (at least 5 runs, at most 50 of them)
 * and passes each one to the ThreadLibCallback. The file access and the collection step share this
 * object's monitor, so a save and a load never interleave.
 */
package com.lorvodex.thread_lib.apm.report_task

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.lorvodex.test.FilePathManager
import com.lorvodex.thread_lib.apm.ThreadLibCallback
import com.lorvodex.thread_lib.apm.task_info.TaskExeTimeInfo
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.StatMaxSizeList
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileIOUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 不要轻易修改 ConcurrentHashMap 和元素的并发属性 !!!
 */
object TaskReporter2 {

    private val taskInfoMap : ConcurrentHashMap<String, ConcurrentHashMap<Int, TaskReportInfo>> = ConcurrentHashMap<String, ConcurrentHashMap<Int, TaskReportInfo>>()

    /**
     * 统计的线程池名字
     */
    private val targetThreadPools : Set<String> = setOf(ThreadPoolConfigManager.getTargetThreadPoolName())

    /**
     * 一个应用使用时间段内，任务耗时信息保存在本地文件，当这个信息被读取后，该文件就被删除
     */
    private val currentTaskInfoFilePath by lazy {
        // Resolved on first use only, so FilePathManager is not touched until a save or load needs
        // the file.
        FilePathManager.resolveFilePath("current_task_info.txt")
    }


    private val currentTaskInfoFile by lazy {
        File(currentTaskInfoFilePath)
    }

    /**
     *  任务耗时统计信息，saveTaskInfo() 时会存到本地的一个文件中
     *  key : 线程池名称
     *  value : key -> 任务标识, value -> 任务耗时统计列表 StatMaxSizeList
     */
    private var monitorTaskExeTimeMap : ConcurrentHashMap<String, HashMap<String, StatMaxSizeList<Int>>> = ConcurrentHashMap<String, HashMap<String, StatMaxSizeList<Int>>>()

    /**
     * Builds one TaskExeTimeInfo per task key from each StatMaxSizeList's sum, average, max, count
     * and over-threshold ratio. A pool whose inner map is empty still gets an empty list, which
     * getTopTaskExeTimeMap skips. A null list yields an entry with only the constructor values
     * set. The inner maps are plain HashMaps, and this method is guarded only by this object's
     * monitor, so writers to them must hold the same lock.
     */
    @Synchronized
    internal fun collectTaskExeTimeInfo() : LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> {
        val allTaskInfoMap = LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>()

        val monitorTaskExeTimeMapIter = monitorTaskExeTimeMap.entries.iterator()

        while(monitorTaskExeTimeMapIter.hasNext()) {
            val monitorTaskExeTimeMapEntry = monitorTaskExeTimeMapIter.next()

            val threadPoolName = monitorTaskExeTimeMapEntry.key

            val taskTimeMap = monitorTaskExeTimeMapEntry.value

            val taskTimeList = ArrayList<TaskExeTimeInfo>()

            allTaskInfoMap[threadPoolName] = taskTimeList

            val taskTimeMapIter = taskTimeMap.entries.iterator()
            while (taskTimeMapIter.hasNext()) {
                val taskTimeMapIterEntry = taskTimeMapIter.next()
                val taskId = taskTimeMapIterEntry.key
                val topTaskExeTimeList = taskTimeMapIterEntry.value

                val taskExeTimeInfo = TaskExeTimeInfo(taskId, threadPoolName, 2)
                if(topTaskExeTimeList != null) {
                    taskExeTimeInfo.totalTime = topTaskExeTimeList.sum.toLong()
                    taskExeTimeInfo.avgTime = topTaskExeTimeList.average()
                    taskExeTimeInfo.maxTime = topTaskExeTimeList.max()
                    taskExeTimeInfo.totalNum = topTaskExeTimeList.count()
                    taskExeTimeInfo.longRatio = topTaskExeTimeList.greaterThanThresholdRatio.toFloat()
                }
                taskTimeList.add(taskExeTimeInfo)
            }
        }

        return allTaskInfoMap
    }

    /**
     * Filters each pool's list with isTargetTaskExeTimeInfo, ranks what remains by totalNum, keeps
     * at most 50, flags them aborted and stores them per pool. Pools that have no qualifying task
     * are left out of the result, so an empty map means nothing is to be reported.
     */
    fun getTopTaskExeTimeMap(allTaskInfoMap : LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>) : ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>> {
        val topTaskExeTimeMap = ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>()

        val allTaskInfoMapIter = allTaskInfoMap.entries.iterator()

        while(allTaskInfoMapIter.hasNext()) {
            val allTaskInfoMapIterEntry = allTaskInfoMapIter.next()

            val threadPoolName = allTaskInfoMapIterEntry.key

            val taskExeTimeInfoList = allTaskInfoMapIterEntry.value

            if(taskExeTimeInfoList.size == 0) {
                continue
            }

            val targetList = ArrayList<TaskExeTimeInfo>()

            val portions = taskExeTimeInfoList.iterator()

            while (portions.hasNext()) {
                val taskExeTimeInfo = portions.next()

                if(isTargetTaskExeTimeInfo(taskExeTimeInfo = taskExeTimeInfo)) {
                    targetList.add(taskExeTimeInfo)
                }
            }

            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logDebug("getTopTaskExeTimeMapForMonitorTask, threadPoolName = $threadPoolName, targetList.size = ${targetList.size}")
            }

            if(targetList.size == 0) {
                continue
            }

            // Example: 60 qualifying tasks give 60 sorted entries and keep the first 50. The sort
            // is stable, so ties keep their saved order.
            val sortedTaskTimeInfoList = targetList.sortedByDescending { it.totalNum }

            // 至多取前 50 个
            val topTaskTimeInfoList = sortedTaskTimeInfoList.subList(0, min(50, sortedTaskTimeInfoList.size))

            val topTaskTimeInfoListIter = topTaskTimeInfoList.iterator()
            while (topTaskTimeInfoListIter.hasNext()) {
                topTaskTimeInfoListIter.next().aborted = true
            }

            // The HashSet drops the descending order, and its de-duplication depends on
            // TaskExeTimeInfo's equals and hashCode.
            val topTaskTimeInfoSet = HashSet<TaskExeTimeInfo>()
            topTaskTimeInfoSet.addAll(topTaskTimeInfoList)

            topTaskExeTimeMap[threadPoolName] = topTaskTimeInfoSet
        }

        return topTaskExeTimeMap
    }

    /**
     * 判断是否是需要监控的任务
     */
    internal fun isTargetTaskExeTimeInfo(taskExeTimeInfo : TaskExeTimeInfo) : Boolean {
        // The threshold is inclusive: totalNum 5 is reported and 4 is not.
        val totalTaskNum = taskExeTimeInfo.totalNum

        // 执行次数 >= 5 的就上报
        if(totalTaskNum >= 5) {
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logDetail("isTargetTaskExeTimeInfo, 1, totalTaskNum = " + totalTaskNum + ", taskName = " + taskExeTimeInfo.taskName + " 是目标任务")
            }
            return true;
        }

        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logDetail("isTargetTaskExeTimeInfo, 2, totalTaskNum = " + totalTaskNum + ", taskName = " + taskExeTimeInfo.taskName + " 不是目标任务")
        }

        return false;
    }

    @WorkerThread
    fun loadSavedThreadPoolApmInfo() {
        // Does nothing, and leaves any saved file in place, while APM is off.
        if (!LightExecutor.isApmEnabled) {
            return
        }

        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logDebug("TaskReporter.loadSavedThreadPoolApmInfo(), 1")
        }
        if(!currentTaskInfoFile.exists()) {
            return
        }

        // Reading and deleting under the lock that saveTaskInfo() writes under means a new save
        // lands either before the read and is loaded, or after the delete and waits for the next
        // load. Otherwise it could be deleted unread.
        val taskTimeInfoStr = synchronized(this) {
            val content = FileIOUtils.readFileToString(currentTaskInfoFile)
            currentTaskInfoFile.delete()
            content
        }

        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logDebug("TaskReporter.loadSavedThreadPoolApmInfo(), 2, taskTimeInfoStr = $taskTimeInfoStr")
        }

        // An empty file is consumed without reporting anything.
        if(taskTimeInfoStr == null || taskTimeInfoStr.length == 0) {
            return
        }

        try {
            // The file is already deleted, so malformed JSON is lost, not retried. A bare JSON
            // null makes fromJson return null, which fails Kotlin's non-null check and is caught
            // below.
            val allTaskInfoMap : LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> = GsonUtils.gson.fromJson(taskTimeInfoStr, object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type)

            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logDebug("TaskReporter.loadSavedThreadPoolApmInfo(), 3, allTaskInfoMap.size = " + allTaskInfoMap.size)
            }

            if(allTaskInfoMap.size > 0) {
                val topTaskExeTimeMap = getTopTaskExeTimeMap(allTaskInfoMap)

                val topTaskExeTimeMapJonStr = topTaskExeTimeMap?.let { GsonUtils.gson.toJson(it, object : TypeToken<ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>>() {}.type) } ?: "null"

                if (XYUtilsCenter.isDebug) {
                    XhsThreadLog.logDebug("TaskReporter.loadSavedThreadPoolApmInfo(), 4, topTaskExeTimeMapJonStr = $topTaskExeTimeMapJonStr")
                }

                if(topTaskExeTimeMap.size > 0) {
                    reportTaskApm(topTaskExeTimeMap)
                }
            }

            allTaskInfoMap.clear()


        } catch (t : Throwable) {
            // Any failure in parsing, ranking or reporting is logged and swallowed, so calling the
            // task never throws from here.
            t.printStackTrace()
            XhsThreadLog.e(t)
        }
    }

    /**
     * Sends every task in every pool to the callback one at a time. Order follows the HashSet
     * iteration, not the ranking.
     */
    fun reportTaskApm(allTaskMap: ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>) {

        val allTaskMapIter = allTaskMap.values.iterator()

        while (allTaskMapIter.hasNext()) {

            val taskExeTimeInfoSet = allTaskMapIter.next()

            val taskExeTimeInfoSetIter = taskExeTimeInfoSet.iterator()

            while (taskExeTimeInfoSetIter.hasNext()) {

                val taskExeTimeInfo = taskExeTimeInfoSetIter.next()

                val callback : ThreadLibCallback = LightExecutor.getThreadLibCallback()

                callback.reportTopTask(taskExeTimeInfo, null)

                if (XYUtilsCenter.isDebug) {
                    val treadPoolStatJsonStr = GsonUtils.gsonPretty.toJson(taskExeTimeInfo, object : TypeToken<TaskExeTimeInfo>() {}.type)
                    XhsThreadLog.logDebug("TaskReporter.reportTaskApm(), taskExeTimeInfo = $treadPoolStatJsonStr")
                }
            }
        }
    }

    /**
     * Writes a fresh snapshot only when the app has been used long enough and statistics exist.
     * Otherwise any earlier file is left untouched for the next load.
     */
    fun saveTaskInfo() {
        val debug = XYUtilsCenter.isDebug
        // Release builds need at least 200 seconds of use; debug builds need 0, so any
        // non-negative use time passes. Example: 150 seconds in release returns without saving.
        val appUseTimeLongEnough = XYThreadHelper.appUseTimeInSeconds >= if (debug) {
            0L
        } else {
            // 非 debug 时，应用至少使用了 200 秒
            200L
        }
        if (debug) {
            XhsThreadLog.logDebug("TaskReporter.saveTaskInfo(), 1, monitorTaskExeTimeMap.size = ${monitorTaskExeTimeMap.size}, appUseTimeLongEnough = $appUseTimeLongEnough, XYThreadHelper.getAppUseTimeInSeconds() = ${XYThreadHelper.appUseTimeInSeconds}")
        }

        if (!appUseTimeLongEnough) {
            return
        }

        // Skips the write so an empty run does not overwrite a file that still holds unread data.
        if (monitorTaskExeTimeMap.size == 0) {
            return
        }

        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logDebug("TaskReporter.saveTaskInfo(), 2")
        }

        val allTaskInfoMap = collectTaskExeTimeInfo()

        val allTaskInfoMapJsonStr = allTaskInfoMap?.let { GsonUtils.gson.toJson(it, object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type) } ?: "null"

        // Same monitor as the read and delete in loadSavedThreadPoolApmInfo(), so a load never
        // sees a half-written file.
        synchronized(this) {
            FileIOUtils.writeStringToFile(currentTaskInfoFile, allTaskInfoMapJsonStr)
        }
    }
}
