/*
 * Runs a multi-launch profiling cycle for thread pool tasks, keeping its progress in JSON files
 * under FilePathManager.threadLibDirPath rather than in memory. In a monitoring process,
 * saveTaskInfo writes per-task execution statistics and pool core info. On a later launch,
 * loadSavedThreadPoolApmInfo turns those statistics into a per-pool top list and a set of task
 * names whose creation stacks should be kept. Later launches merge the recorded stacks across
 * processes until 90 minutes have passed since the statistics were saved; then every file is
 * deleted. determineCurrentStage picks the stage only from which files exist and from that
 * interval, and saveTaskInfo acts on whatever currentStage holds, so loading has to set it first.
 */
package com.lorvodex.thread_lib.apm.task_info

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.lorvodex.test.FilePathManager
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolCoreApmInfo
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolInfoManager
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.lorvodex.thread_lib.data_structure.StatMaxSizeList
import com.lorvodex.thread_lib.exception.ThreadLibException
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.ThreadLibSp
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XhsThreadLog.logDebug
import com.lorvodex.thread_lib.utils.XhsThreadLog.logErrorWithCause
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYLambdaRunnable
import com.lorvodex.utils.core.FileIOUtils
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.ConcurrentHashMap
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * 任务执行耗时监控，按阶段记录并筛选耗时较长的任务
 */
@Deprecated("")
object TaskMonitor {

    @JvmField
    var maxTopTaskCount = 15

    /**
     * When false, saveTaskInfo writes nothing in the monitoring stage, and determineCurrentStage
     * returns STAGE_DO_NOTHING once no profile file exists.
     */
    @JvmField
    var needMonitorTask = true

    /**
     * Per-pool threshold for TaskExeTimeInfo.maxTime in isTargetTask; a pool name missing from the
     * map uses the "default" entry, so only the long IO pool gets the higher bar.
     */
    @JvmField
    val minMaxTaskRuntimes = mapOf(
        "default" to 5000,
        ThreadPoolConfigManager.longIOType to 10000
    )

    /**
     * Per-pool threshold for TaskExeTimeInfo.avgTime; isTargetTask requires it together with the
     * max-time threshold, never alone.
     */
    @JvmField
    val minAvgTaskRuntimes = mapOf(
        "default" to 100,
        ThreadPoolConfigManager.longIOType to 1000
    )

    /**
     * Per-pool threshold for TaskExeTimeInfo.totalNum; reaching it alone makes a task a target,
     * whatever its times.
     */
    @JvmField
    val minTaskNums = mapOf(
        "default" to 5,
        ThreadPoolConfigManager.longIOType to 5
    )

    @Volatile
    @JvmField
    var currentStage = STAGE_MONITOR_TASK

    /**
     * Re-read on each access, but every use goes through a lazy below, so a directory change after
     * the first file access is not picked up.
     */
    private val rootDir: String
        get() = FilePathManager.threadLibDirPath

    /**
     * Four of the profile files sit in a "profile" subdirectory; the thread pool APM file sits
     * directly in the root directory.
     */
    private val allTaskInfoFilePathLazy = lazy {
        Paths.get(rootDir, "profile", "all_task_info.json").toAbsolutePath().toString()
    }
    private val topTaskInfoFilePathLazy = lazy {
        Paths.get(rootDir, "profile", "top_task_info.json").toAbsolutePath().toString()
    }
    private val currentProcessTaskCreateStackMapFilePathLazy = lazy {
        Paths.get(rootDir, "profile", "current_process_task_create_stack_map.json").toAbsolutePath().toString()
    }
    private val previousTaskCreateStackMapFilePathLazy = lazy {
        Paths.get(rootDir, "profile", "previous_task_create_stack_map.json").toAbsolutePath().toString()
    }
    private val needRecordCreateStackTaskMapFilePathLazy = lazy {
        Paths.get(rootDir, "profile", "need_record_create_stack_task_map.json").toAbsolutePath().toString()
    }
    private val threadPoolApmInfoFilePathLazy = lazy {
        Paths.get(rootDir, "ThreadPoolApmInfo.json").toAbsolutePath().toString()
    }

    /**
     * Each File is built once from its lazily computed path; every get*File accessor returns that
     * same instance.
     */
    private val allTaskInfoFileLazy = lazy { File(getAllTaskInfoFilePath()) }
    private val topTaskInfoFileLazy = lazy { File(getTopTaskInfoFilePath()) }
    private val currentProcessTaskCreateStackMapFileLazy = lazy { File(getCurrentProcessTaskCreateStackMapFilePath()) }
    private val previousTaskCreateStackMapFileLazy = lazy { File(getPreviousTaskCreateStackMapFilePath()) }
    private val needRecordCreateStackTaskMapFileLazy = lazy { File(getNeedRecordCreateStackTaskMapFilePath()) }
    private val threadPoolApmInfoFileLazy = lazy { File(getThreadPoolApmInfoFilePath()) }

    /**
     * Evaluated only on first access, so the answer is fixed for the whole process even if
     * saveTaskInfo later updates the timestamp. 90 * 60 * 1000 = 5,400,000 ms. A missing timestamp
     * reads as 0L, so the interval counts as long enough.
     */
    private val isIntervalLongEnoughLazy = lazy {
        System.currentTimeMillis() - ThreadLibSp.getLong(KEY_LAST_SAVE_TASK_EXE_INFO_TIMESTAMP, 0L) >= 90 * 60 * 1000
    }

    /**
     * Thread pool name -> task name -> recorded execution times. It is summarised by
     * buildAllTaskExeTimeInfoMap and cleared after the filter and record stages. Only the outer
     * map is concurrent.
     */
    var monitorTaskExeTimeMap: ConcurrentHashMap<String, HashMap<String, StatMaxSizeList<Int>>> = ConcurrentHashMap()

    /**
     * Thread pool name -> top TaskExeTimeInfo set. It is replaced, not merged, when built from
     * all_task_info.json or loaded from top_task_info.json, and reportTaskInfo reads it.
     */
    var topTaskInfoMap: ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>> = ConcurrentHashMap()

    /**
     * Thread pool name -> task name -> creation stack string, persisted by saveTaskInfo in the
     * record stage. tryMergeTaskCreateStackMap works on file copies and leaves this instance
     * untouched.
     */
    val currentProcessTaskCreateStackMap: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> = ConcurrentHashMap()

    /**
     * Thread pool name -> names of tasks whose creation stack should be recorded. The filter and
     * record stages fill it by adding names, so names already present stay.
     */
    var needRecordCreateStackTaskMap: ConcurrentHashMap<String, ConcurrentHashSet<String>> = ConcurrentHashMap()

    @JvmField
    val debugTaskExeTimeMap: LinkedHashMap<String, HashMap<String, StatMaxSizeList<Int>>> = LinkedHashMap()

    @JvmField
    var maxTopTaskInfoSize = 500

    @JvmField
    val excludedThreadPoolNames = setOf(
        ThreadPoolConfigManager.shortIOType,
        ThreadPoolConfigManager.noThreadPoolName,
        ThreadPoolConfigManager.newThreadType
    )

    /**
     * Starts as the very same set instance as excludedThreadPoolNames; reassigning this field
     * leaves that set unchanged.
     */
    @JvmField
    var excludedThreadPoolNamesView = excludedThreadPoolNames

    /**
     * 判断是否为目标任务：最大耗时和平均耗时都达到阈值，或执行次数达到阈值
     */
    fun isTargetTask(taskExeTimeInfo: TaskExeTimeInfo): Boolean {
        val threadPoolName = taskExeTimeInfo.threadPoolName
        // Thresholds are looked up by the task's own pool name, falling back to "default" and then
        // to 0.
        val minMaxTaskRuntime = getMinMaxTaskRuntime(threadPoolName)
        val minAvgTaskRuntime = getMinAvgTaskRuntime(threadPoolName)
        if (XYUtilsCenter.isForeground) {
            logDebug("isTargetTaskExeTimeInfo, 1, taskName = ${taskExeTimeInfo.taskName}, threadPoolName = $threadPoolName, " +
                    "minMaxTaskRuntime = $minMaxTaskRuntime, minAvgTaskRuntime = $minAvgTaskRuntime")
        }
        // Example for a default pool: maxTime 6000 and avgTime 150 pass 5000 and 100, so the task
        // is a target. For the long IO pool the same task fails the 10000 max bar and falls
        // through to the count test.
        if (taskExeTimeInfo.maxTime >= minMaxTaskRuntime && taskExeTimeInfo.avgTime >= minAvgTaskRuntime) {
            if (XYUtilsCenter.isForeground) {
                logDebug("isTargetTaskExeTimeInfo, 2, taskName = ${taskExeTimeInfo.taskName} 是目标任务")
            }
            return true
        }

        val minTaskNum = getMinTaskNum(threadPoolName)
        val totalTaskNum = taskExeTimeInfo.totalNum

        if (XYUtilsCenter.isForeground) {
            logDebug("isTargetTaskExeTimeInfo, 3, taskName = ${taskExeTimeInfo.taskName}, threadPoolName = $threadPoolName, " +
                    "minTaskNum = $minTaskNum, totalTaskNum = $totalTaskNum")
        }
        // Example: a task run 5 times with maxTime 50 still qualifies, since the count test needs
        // no time threshold.
        if (totalTaskNum >= minTaskNum) {
            if (XYUtilsCenter.isForeground) {
                logDebug("isTargetTaskExeTimeInfo, 4, taskName = ${taskExeTimeInfo.taskName} 是目标任务")
            }
            return true
        }
        if (XYUtilsCenter.isForeground) {
            logDebug("isTargetTaskExeTimeInfo, 5, taskName = ${taskExeTimeInfo.taskName} 不是目标任务")
        }
        return false
    }

    /**
     * 从文件中，读取已保存的持有线程池相关信息的任务
     */
    @WorkerThread
    @TryCatchReviewed
    fun loadSavedThreadPoolApmInfo() {
        // With monitoring off, currentStage is not recomputed and keeps its previous value,
        // STAGE_MONITOR_TASK unless set before.
        if (!LightExecutor.isMonitorEnabled) {
            return
        }
        // Has to run before any branch, because saveTaskInfo later in this process acts on the
        // stage chosen here.
        currentStage = determineCurrentStage()
        logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 1, currentStage = $currentStage")
        when (currentStage) {
            STAGE_RECORD_TASK_CREATE_STACK -> {
                logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 4, STAGE_RECORD_TASK_CREATE_STACK")

                //优先以“需要记录创建堆栈的任务”的json文件为准，否则以“topTaskExeTimeMap”为准
                if (getNeedRecordCreateStackTaskMapFile().exists()) {
                    // Deserialisation replaces the whole map, so names added in memory earlier in
                    // this process are dropped.
                    val needRecordCreateStackTaskMapStr = FileIOUtils.readFileToString(getNeedRecordCreateStackTaskMapFile())
                    if (XYUtilsCenter.isForeground) {
                        logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 4.3, needRecordCreateStackTaskMapJsonStr = $needRecordCreateStackTaskMapStr")
                    }

                    // A null or empty file leaves needRecordCreateStackTaskMap unchanged and still
                    // goes on to merge stacks and delete the all-task file.
                    if (!needRecordCreateStackTaskMapStr.isNullOrEmpty()) {
                        needRecordCreateStackTaskMap = GsonUtils.gson.fromJson(
                            needRecordCreateStackTaskMapStr,
                            object : TypeToken<ConcurrentHashMap<String, ConcurrentHashSet<String>>>() {}.type
                        )
                    }
                } else {
                    // Derives the needed names from the saved top list and persists them, so the
                    // next launch in this stage takes the first branch instead.
                    if (getTopTaskInfoFile().exists()) {
                        val topTaskExeTimeMapStr = FileIOUtils.readFileToString(getTopTaskInfoFile())
                        if (XYUtilsCenter.isForeground) {
                            logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 4.1, topTaskExeTimeMapStr = $topTaskExeTimeMapStr")
                        }

                        if (!topTaskExeTimeMapStr.isNullOrEmpty()) {
                            topTaskInfoMap = GsonUtils.gson.fromJson(
                                topTaskExeTimeMapStr,
                                object : TypeToken<ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>>() {}.type
                            )
                        }

                        // For each pool, every top task's name is added to that pool's set,
                        // created on first use.
                        topTaskInfoMap.forEach { (threadPoolName, list) ->
                            val taskNames = needRecordCreateStackTaskMap.computeIfAbsent(threadPoolName) {
                                ConcurrentHashSet()
                            }
                            list.forEach {
                                taskNames.add(it.taskName)
                            }

                            // Serialised and written once per pool inside the loop, so the file
                            // written last holds every pool's names.
                            val needRecordCreateStackTaskMapStr = GsonUtils.gson.toJson(
                                needRecordCreateStackTaskMap,
                                object : TypeToken<ConcurrentHashMap<String, ConcurrentHashSet<String>>>() {}.type
                            )
                            if (XYUtilsCenter.isForeground) {
                                logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 4.2, needRecordCreateStackTaskMapJsonStr = $needRecordCreateStackTaskMapStr")
                            }
                            FileIOUtils.writeStringToFile(getNeedRecordCreateStackTaskMapFile(), needRecordCreateStackTaskMapStr)
                        }
                    } else {
                        // With neither file present, the method returns here, skipping the stack
                        // merge, the all-task file deletion and the in-memory clear.
                        return
                    }
                }

                // Folds stacks saved by the previous process into the accumulated file before this
                // process records new ones.
                tryMergeTaskCreateStackMap()

                //删除所有任务信息文件
                getAllTaskInfoFile().delete()
                // The statistics phase is over in this stage; clearing drops samples gathered in
                // this process, and deleting the file keeps determineCurrentStage from choosing
                // the filter stage again.
                monitorTaskExeTimeMap.clear()
            }

            STAGE_REPORT_TASK_INFO -> {
                logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 5, STAGE_REPORT_TASK_INFO")
                if (getTopTaskInfoFile().exists()) {
                    // When the top list file exists, deletion is handed to
                    // LightExecutor.executeWithFirstScreenCheck as a SHORT_IO task with 3000L as
                    // its last argument rather than done inline.
                    LightExecutor.executeWithFirstScreenCheck(XYLambdaRunnable({
                        deleteAllFile()
                    }, "deleteAllFile"), TaskType.SHORT_IO, 3000L)
                } else {
                    deleteAllFile()
                }
            }

            STAGE_FILTER_TOP_TASK -> {
                logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 3, STAGE_FILTER_TOP_TASK")

                // In this stage all_task_info.json exists, because determineCurrentStage only
                // returns STAGE_FILTER_TOP_TASK when it does.
                var taskTimeInfoStr = FileIOUtils.readFileToString(getAllTaskInfoFile())
                if (XYUtilsCenter.isForeground) {
                    logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 3.1, taskTimeInfoStr = $taskTimeInfoStr")
                }

                // A null or empty read skips everything below, so nothing is cleared and the file
                // is not deleted.
                if (!taskTimeInfoStr.isNullOrEmpty()) {
                    try {
                        var allTaskInfoMap: LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> = GsonUtils.gson.fromJson(
                            taskTimeInfoStr,
                            object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type
                        )

                        logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 3.2, allTaskInfoMap.size = ${allTaskInfoMap.size}")
                        // An empty parsed map skips filtering, but the all-task file is still
                        // deleted below, so the next launch starts monitoring again.
                        if (allTaskInfoMap.size > 0) {
                            val topTaskExeTimeMap = buildTopTaskInfoMap(allTaskInfoMap)
                            // Replaces the in-memory top map even when filtering leaves it empty.
                            topTaskInfoMap = topTaskExeTimeMap
                            taskTimeInfoStr = GsonUtils.gson.toJson(
                                topTaskExeTimeMap,
                                object : TypeToken<ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>>() {}.type
                            )
                            if (XYUtilsCenter.isForeground) {
                                logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 3.3, topTaskExeTimeMapJonStr = $taskTimeInfoStr")
                            }
                            // If no pool had a target task, no top file is written and the stage
                            // stays STAGE_FILTER_TOP_TASK for this process. With the all-task file
                            // deleted below, the next launch returns to monitoring.
                            if (topTaskInfoMap.size > 0) {
                                FileIOUtils.writeStringToFile(getTopTaskInfoFile(), taskTimeInfoStr)

                                topTaskInfoMap.forEach { (threadPoolName, list) ->
                                    val taskNames = needRecordCreateStackTaskMap.computeIfAbsent(threadPoolName) {
                                        ConcurrentHashSet()
                                    }
                                    list.forEach {
                                        taskNames.add(it.taskName)
                                    }
                                }

                                val needRecordCreateStackTaskMapJsonStr = GsonUtils.gson.toJson(
                                    needRecordCreateStackTaskMap,
                                    object : TypeToken<ConcurrentHashMap<String, ConcurrentHashSet<String>>>() {}.type
                                )
                                FileIOUtils.writeStringToFile(getNeedRecordCreateStackTaskMapFile(), needRecordCreateStackTaskMapJsonStr)

                                // Moving straight to the record stage makes a later saveTaskInfo
                                // in this same process persist the needed names and any creation
                                // stacks.
                                currentStage = STAGE_RECORD_TASK_CREATE_STACK

                                if (XYUtilsCenter.isForeground) {
                                    logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 3.4, needRecordCreateStackTaskMapJsonStr = $needRecordCreateStackTaskMapJsonStr")
                                }
                            }
                        }
                        allTaskInfoMap.clear()
                    } catch (t: Throwable) {
                        logErrorWithCause("Failed to load saved thread pool APM info", t)
                    }
                    // Runs whether parsing succeeded or threw, so a malformed all-task file is
                    // discarded rather than retried on every launch.
                    monitorTaskExeTimeMap.clear()
                    getAllTaskInfoFile().delete()
                }
            }

            STAGE_MONITOR_TASK, STAGE_DO_NOTHING -> {
                logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 2, STAGE_MONITOR_TASK, STAGE_DO_NOTHING")
            }

            else -> {
                logDebug("TaskMonitor.loadSavedThreadPoolApmInfo(), 6")
                // Any value other than the handled stage constants ends here.
                currentStage = STAGE_INVALID
                // Throws only in a debug app (XYUtilsCenter.isDebugApp). Otherwise an unknown stage
                // leaves currentStage as STAGE_INVALID and the method returns quietly.
                if (XYUtilsCenter.isDebugApp) {
                    throw ThreadLibException("currentStage的状态错误，currentStage = $currentStage, 不是指定的4种状态中的一种")
                }
            }
        }
    }

    /**
     * Builds a fresh summary through buildAllTaskExeTimeInfoMap and writes it as a single debug
     * log entry: one line per pool, then one indented line per task.
     */
    fun printAllTaskExeTimeInfo() {
        val builder = StringBuilder()
        builder.append("------------------> printAllTaskExeTimeInfo")
            .append("\n")

        buildAllTaskExeTimeInfoMap().forEach { (threadPoolName, taskList) ->
            builder.append("threadPoolName = $threadPoolName")
                .append("\n")
            taskList.forEach {
                builder.append("     $it")
                    .append("\n")
            }
        }

        builder.append("\n")
            .append("<------------------ printAllTaskExeTimeInfo")
            .append("\n")

        logDebug(builder.toString())
    }

    /**
     * debug模式下，调用此方法，记录每个任务的执行时间
     */
    @Synchronized
    fun recordDebugTaskExeTime(threadPoolName: String, taskName: String, exeTimeMillis: Int) {
        // An empty task name is logged and not recorded, so it never becomes a key in
        // debugTaskExeTimeMap.
        if (taskName.isEmpty()) {
            logDebug("taskName为空, exeTimeMillis = $exeTimeMillis, threadPoolName = $threadPoolName")
            return
        }
        // Both calls take the same object lock this method already holds (Kotlin @Synchronized on
        // an object uses the object as the lock), so the sample and its summary are consistent.
        addTaskExeTimeForDebug(threadPoolName, taskName, exeTimeMillis)
        val taskExeTimeInfo = getTaskExeTimeInfo(threadPoolName, taskName, TaskExeTimeInfoType.DEBUG_TASK)
        if (taskExeTimeInfo != null) {
            logDebug("taskName = $taskName, exeTimeMillis = $exeTimeMillis, threadPoolName = $threadPoolName")
            logDebug(taskExeTimeInfo.toString())
        }
    }

    /**
     * Attaches each pool's saved core info to its top tasks. The creation stack is looked up per
     * task but only appears in the foreground debug log.
     */
    fun reportTaskInfo(taskCreateStackMap: ConcurrentHashMap<String, ConcurrentHashMap<String, String>>) {
        if (XYUtilsCenter.isForeground) {
            logDebug("TaskMonitor.reportTaskInfo(), 1, topTaskInfoMap.size = ${topTaskInfoMap.size}")
        }

        // Stays empty when the APM file is missing or empty, so every task's apmInfo is then set
        // to null.
        var apmInfoMap: HashMap<String, ThreadPoolCoreApmInfo> = HashMap()

        if (getThreadPoolApmInfoFile().exists()) {
            val apmInfoMapStr = FileIOUtils.readFileToString(getThreadPoolApmInfoFile())
            if (!apmInfoMapStr.isNullOrEmpty()) {
                apmInfoMap = GsonUtils.gson.fromJson(apmInfoMapStr, object : TypeToken<HashMap<String, ThreadPoolCoreApmInfo>>() {}.type)
            }
        }

        topTaskInfoMap.forEach { (threadPoolName, list) ->
            list.forEach { taskExeTimeInfo ->
                val stack = taskCreateStackMap[threadPoolName]?.get(taskExeTimeInfo.taskName)
                // Mutates the TaskExeTimeInfo objects held in topTaskInfoMap, overwriting any
                // apmInfo set before.
                taskExeTimeInfo.apmInfo = apmInfoMap[threadPoolName]
                if (XYUtilsCenter.isForeground) {
                    val taskExeTimeInfoStr = GsonUtils.gsonPretty.toJson(taskExeTimeInfo, object : TypeToken<TaskExeTimeInfo>() {}.type)
                    logDebug("TaskMonitor.reportTaskInfo(), 2, taskExeTimeInfo = $taskExeTimeInfoStr, stack = $stack")
                }
            }
        }
    }

    /**
     * 根据当前阶段，将收集到的数据保存到对应文件
     */
    @WorkerThread
    fun saveTaskInfo() {
        logDebug("TaskMonitor.saveTaskInfo(), 1, currentStage = $currentStage")

        when (currentStage) {
            // Persists only non-empty maps, so an empty map leaves the file from an earlier
            // process in place.
            STAGE_RECORD_TASK_CREATE_STACK -> {
                logDebug("TaskMonitor.saveTaskInfo(), 4, STAGE_RECORD_TASK_CREATE_STACK")

                if (needRecordCreateStackTaskMap.isNotEmpty()) {
                    val needRecordCreateStackTaskMapStr = GsonUtils.gson.toJson(
                        needRecordCreateStackTaskMap,
                        object : TypeToken<ConcurrentHashMap<String, ConcurrentHashSet<String>>>() {}.type
                    )
                    if (XYUtilsCenter.isForeground) {
                        logDebug("TaskMonitor.saveTaskInfo(), 4.1, needRecordCreateStackTaskMap = $needRecordCreateStackTaskMapStr")
                    }
                    FileIOUtils.writeStringToFile(getNeedRecordCreateStackTaskMapFile(), needRecordCreateStackTaskMapStr)
                }

                // Writing the current process's stacks lets the next launch's
                // tryMergeTaskCreateStackMap fold them into the previous-stacks file.
                if (currentProcessTaskCreateStackMap.isNotEmpty()) {
                    val currentProcessTaskCreateStackMapStr = GsonUtils.gson.toJson(
                        currentProcessTaskCreateStackMap,
                        object : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {}.type
                    )
                    if (XYUtilsCenter.isForeground) {
                        logDebug("TaskMonitor.saveTaskInfo(), 4.2, currentProcessTaskCreateStackMap = $currentProcessTaskCreateStackMapStr")
                    }
                    FileIOUtils.writeStringToFile(getCurrentProcessTaskCreateStackMapFile(), currentProcessTaskCreateStackMapStr)
                }
            }

            // These stages only read or delete files at load time; nothing is written here.
            STAGE_FILTER_TOP_TASK, STAGE_REPORT_TASK_INFO, STAGE_DO_NOTHING -> {
                logDebug("TaskMonitor.saveTaskInfo(), 3, STAGE_FILTER_TOP_TASK, STAGE_REPORT_TASK_INFO, STAGE_DO_NOTHING")
            }

            STAGE_MONITOR_TASK -> {
                // In the foreground any lifecycle time of at least 0 qualifies; otherwise at least
                // 600 is needed. The unit is whatever XYThreadHelper.getLifecycleTime returns.
                val appUseTimeLongEnough = if (XYUtilsCenter.isForeground) {
                    XYThreadHelper.getLifecycleTime() >= 0
                } else {
                    XYThreadHelper.getLifecycleTime() >= 600
                }
                if (XYUtilsCenter.isForeground) {
                    logDebug("TaskMonitor.saveTaskInfo(), 2, STAGE_MONITOR_TASK, appUseTimeLongEnough = $appUseTimeLongEnough, needMonitorTask = $needMonitorTask")
                } else {
                    logDebug("TaskMonitor.saveTaskInfo(), 2, STAGE_MONITOR_TASK")
                }

                if (!appUseTimeLongEnough || !needMonitorTask) {
                    return
                }

                //如果统计结果有些线程池的key没有value，则需要删掉key
                if (monitorTaskExeTimeMap.size == 0) {
                    return
                }
                // Splits pools by whether any task has samples; order of insertion is kept only
                // for iteration.
                val maxCheckRuntimeZeroPoolNames = LinkedHashSet<String>()
                val maxCheckRuntimeNotZeroPoolNames = LinkedHashSet<String>()
                monitorTaskExeTimeMap.forEach { (threadPoolName, threadPoolExeTimeMap) ->
                    if (threadPoolExeTimeMap.size == 0) {
                        maxCheckRuntimeZeroPoolNames.add(threadPoolName)
                    } else {
                        maxCheckRuntimeNotZeroPoolNames.add(threadPoolName)
                    }
                }

                // If every pool is empty, the method returns before removing them, so the empty
                // pools remain in the map.
                if (maxCheckRuntimeNotZeroPoolNames.size == 0) {
                    return
                }

                // Removing empty pools keeps them out of the all-task file, where the filter stage
                // would otherwise see pools with empty lists.
                maxCheckRuntimeZeroPoolNames.forEach { key ->
                    monitorTaskExeTimeMap.remove(key)
                }

                //记录有数据的线程池的核心运行信息
                val threadPoolCoreApmMap = HashMap<String, ThreadPoolCoreApmInfo>()
                // A pool for which ThreadPoolInfoManager.getPoolInfo returns null is left out of
                // the APM file.
                maxCheckRuntimeNotZeroPoolNames.forEach { threadPoolName ->
                    ThreadPoolInfoManager.getPoolInfo(threadPoolName)?.let {
                        threadPoolCoreApmMap[threadPoolName] = it
                    }
                }

                val threadPoolCoreApmMapStr = GsonUtils.gson.toJson(
                    threadPoolCoreApmMap,
                    object : TypeToken<HashMap<String, ThreadPoolCoreApmInfo>>() {}.type
                )
                // Saved now so the report stage can attach each pool's core info to its top tasks.
                FileIOUtils.writeStringToFile(getThreadPoolApmInfoFile(), threadPoolCoreApmMapStr)

                //记录satisfiedTaskTotalNumMap（所有线程池，所有任务，的记录信息）
                val satisfiedTaskTotalNumMap = buildAllTaskExeTimeInfoMap()
                val satisfiedTaskTotalNumMapStr = GsonUtils.gson.toJson(
                    satisfiedTaskTotalNumMap,
                    object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type
                )
                // The existence of this file is what makes the next launch's determineCurrentStage
                // choose the filter stage.
                FileIOUtils.writeStringToFile(getAllTaskInfoFile(), satisfiedTaskTotalNumMapStr)

                // This timestamp starts the 90 minute window that decides, on later launches,
                // between recording stacks and the final report stage.
                ThreadLibSp.putLong(KEY_LAST_SAVE_TASK_EXE_INFO_TIMESTAMP, System.currentTimeMillis())

                if (XYUtilsCenter.isForeground) {
                    printAllTaskExeTimeInfo()
                }
            }
        }
    }

    /**
     * Keeps a single accumulated stack file across processes. With no previous file, the current
     * one is renamed into place. With both present and non-empty, they are merged and the current
     * file is deleted.
     */
    fun tryMergeTaskCreateStackMap() {
        if (!getPreviousTaskCreateStackMapFile().exists()) {
            if (getCurrentProcessTaskCreateStackMapFile().exists()) {
                // The boolean result of renameTo is ignored; if the rename fails, both files keep
                // their state.
                getCurrentProcessTaskCreateStackMapFile().renameTo(getPreviousTaskCreateStackMapFile())
                if (XYUtilsCenter.isForeground) {
                    logDebug("TaskMonitor.tryMergeTaskCreateStackMap(), 1, currentProcessTaskCreateStackMapFile.renameTo(previousTaskCreateStackMapFile)")
                }
            } else {
                if (XYUtilsCenter.isForeground) {
                    logDebug("TaskMonitor.tryMergeTaskCreateStackMap(), 2, previousTaskCreateStackMapFile和currentProcessTaskCreateStackMapFile都不存在")
                }
            }
        } else {
            // With only the previous file present there is nothing to merge and the method does
            // nothing.
            if (getCurrentProcessTaskCreateStackMapFile().exists()) {
                val previousTaskCreateStackMapStr = FileIOUtils.readFileToString(getPreviousTaskCreateStackMapFile())
                val currentTaskCreateStackMapStr = FileIOUtils.readFileToString(getCurrentProcessTaskCreateStackMapFile())
                if (XYUtilsCenter.isForeground) {
                    logDebug("TaskMonitor.tryMergeTaskCreateStackMap(), 3, previousTaskCreateStackMapStr = $previousTaskCreateStackMapStr")
                    logDebug("TaskMonitor.tryMergeTaskCreateStackMap(), 4, currentTaskCreateStackMapStr = $currentTaskCreateStackMapStr")
                }

                val emptyPrevious = previousTaskCreateStackMapStr.isNullOrEmpty()
                val emptyNew = currentTaskCreateStackMapStr.isNullOrEmpty()

                // If either file is null or empty, nothing is merged and the current file is kept
                // for a later attempt.
                if (!emptyPrevious && !emptyNew) {
                    val previousTaskCreateStackMap = GsonUtils.gson.fromJson<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>(
                        previousTaskCreateStackMapStr,
                        object : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {}.type
                    )

                    // This local copy shadows the object's currentProcessTaskCreateStackMap
                    // property; only the file contents take part in the merge.
                    val currentProcessTaskCreateStackMap = GsonUtils.gson.fromJson<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>(
                        currentTaskCreateStackMapStr,
                        object : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {}.type
                    )

                    currentProcessTaskCreateStackMap.forEach { (threadPoolName, currentMap) ->
                        val previousMap = previousTaskCreateStackMap.computeIfAbsent(threadPoolName) {
                            ConcurrentHashMap()
                        }
                        // An existing stack for a task is kept. Example: previous holds task A ->
                        // s1, current holds A -> s2 and B -> s3; the result is A -> s1 and B ->
                        // s3.
                        currentMap.forEach { (taskName, stackTrace) ->
                            if (!previousMap.containsKey(taskName)) {
                                previousMap[taskName] = stackTrace
                            }
                        }
                    }

                    val previousMapJsonStr = GsonUtils.gson.toJson(
                        previousTaskCreateStackMap,
                        object : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {}.type
                    )
                    FileIOUtils.writeStringToFile(getPreviousTaskCreateStackMapFile(), previousMapJsonStr)

                    // Deleted only after the merged map has been written, so the stacks it held
                    // are already in the previous file.
                    getCurrentProcessTaskCreateStackMapFile().delete()

                    if (XYUtilsCenter.isForeground) {
                        logDebug("TaskMonitor.tryMergeTaskCreateStackMap(), 5, previousMapJsonStr = $previousMapJsonStr")
                    }
                }
            }
        }
    }

    /**
     * debug模式下，记录任务的运行时间，按线程池名和任务名区分
     */
    @Synchronized
    fun addTaskExeTimeForDebug(threadPoolName: String, taskName: String, exeTimeMillis: Int) {
        logDebug("addTaskExeTimeForDebug, threadPoolName = $threadPoolName, taskName = $taskName, exeTimeMillis = $exeTimeMillis")
        // Creates the pool entry on first use; getOrPut needs the caller's lock because the map is
        // not concurrent.
        val taskExeTimeMap = debugTaskExeTimeMap.getOrPut(threadPoolName) { HashMap() }
        var list = taskExeTimeMap[taskName]
        if (list == null) {
            // A new task gets its own StatMaxSizeList built with Int.MAX_VALUE and 200, then
            // receives this sample.
            list = StatMaxSizeList(Int.MAX_VALUE, 200)
            taskExeTimeMap[taskName] = list
        }
        list.add(exeTimeMillis)
    }

    /**
     * Removes all six profile files, resetting determineCurrentStage to STAGE_MONITOR_TASK, or
     * STAGE_DO_NOTHING when needMonitorTask is false, on the next launch.
     */
    fun deleteAllFile() {
        logDebug("TaskMonitor.deleteAllFile()")

        getAllTaskInfoFile().delete()
        getTopTaskInfoFile().delete()
        getCurrentProcessTaskCreateStackMapFile().delete()
        getPreviousTaskCreateStackMapFile().delete()
        getNeedRecordCreateStackTaskMapFile().delete()
        getThreadPoolApmInfoFile().delete()
    }

    /**
     * 根据监控数据，构建各线程池所有任务的统计信息
     */
    @Synchronized
    fun buildAllTaskExeTimeInfoMap(): LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> {
        val resultMap = LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>()
        // Every pool gets an entry, even one with no tasks; it then maps to an empty list.
        monitorTaskExeTimeMap.forEach { (threadPoolName, taskExeTimeMap) ->
            val taskInfoList = arrayListOf<TaskExeTimeInfo>()
            resultMap[threadPoolName] = taskInfoList

            taskExeTimeMap.forEach { (taskName, list) ->
                val taskInfo = TaskExeTimeInfo(taskName, threadPoolName)
                // A null list leaves the TaskExeTimeInfo fields at whatever defaults its
                // constructor sets.
                list?.let {
                    taskInfo.totalTime = it.getSum().toLong()
                    taskInfo.avgTime = it.average()
                    taskInfo.maxTime = it.getMaxValue()
                    taskInfo.totalNum = it.getTotalCount()
                    // 超过阈值的任务占比
                    val longRatio = it.aboveThresholdRatio()
                    taskInfo.longRatio = longRatio.toFloat()
                }
                taskInfoList.add(taskInfo)
            }
        }
        return resultMap
    }

    /**
     * 确定当前应该处于哪个阶段，决定接下来保存和读取哪些文件
     */
    fun determineCurrentStage(): Int {
        // Order matters: the top list file is checked first, so a stray all-task file never sends
        // the flow back to filtering once a top list exists.
        return when {
            getTopTaskInfoFile().exists() -> {
                // Example: top file present and last save 30 minutes ago ->
                // STAGE_RECORD_TASK_CREATE_STACK; 2 hours ago, or no timestamp stored ->
                // STAGE_REPORT_TASK_INFO.
                if (isIntervalLongEnough()) {
                    STAGE_REPORT_TASK_INFO
                } else {
                    STAGE_RECORD_TASK_CREATE_STACK
                }
            }

            getAllTaskInfoFile().exists() -> STAGE_FILTER_TOP_TASK
            // needMonitorTask only matters when no profile file exists; files left on disk still
            // drive the filter, record or report stages.
            !needMonitorTask -> STAGE_DO_NOTHING
            else -> STAGE_MONITOR_TASK
        }
    }

    /**
     * 创建TaskExeTimeInfo，并填充其部分字段
     */
    @Synchronized
    fun getTaskExeTimeInfo(threadPoolName: String, taskName: String, infoType: TaskExeTimeInfoType): TaskExeTimeInfo? {
        // Both maps are read through their common Map type, so the lookup code is shared between
        // monitoring and debug data.
        val taskExeTimeMap = when (infoType) {
            TaskExeTimeInfoType.MONITOR_TASK -> monitorTaskExeTimeMap
            TaskExeTimeInfoType.DEBUG_TASK -> debugTaskExeTimeMap
        }
        // Returns null when either the pool or the task has no entry; otherwise a new
        // TaskExeTimeInfo is built from the list's current statistics on each call.
        val list: StatMaxSizeList<Int>? = taskExeTimeMap[threadPoolName]?.get(taskName)

        val taskInfo: TaskExeTimeInfo? = if (list != null) {
            TaskExeTimeInfo(taskName, threadPoolName).apply {
                totalTime = list.getSum().toLong()
                avgTime = list.average()
                maxTime = list.getMaxValue()
                totalNum = list.getTotalCount()
                // 超过阈值的任务占比
                val longRatio = list.aboveThresholdRatio()
                this.longRatio = longRatio.toFloat()
            }
        } else {
            null
        }
        return taskInfo
    }

    /**
     * For each pool, keeps the target tasks and unions the top 5 by maxTime, by avgTime and by
     * totalTime, so a pool holds between 1 and 15 entries.
     */
    fun buildTopTaskInfoMap(allTaskInfoMap: LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>): ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>> {
        val resultMap = ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>()
        allTaskInfoMap.forEach { (threadPoolName, map) ->
            if (map.size == 0) {
                return@forEach
            }
            val targetList: ArrayList<TaskExeTimeInfo> = arrayListOf()
            map.forEach { taskExeTimeInfo ->
                if (TaskMonitor.isTargetTask(taskExeTimeInfo)) {
                    targetList.add(taskExeTimeInfo)
                }
            }

            if (XYUtilsCenter.isForeground) {
                logDebug("getTopTaskExeTimeMapForMonitorTask, threadPoolName = $threadPoolName, targetList.size = ${targetList.size}")
            }
            if (targetList.size == 0) {
                return@forEach
            }

            // Each sorted copy is cut to at most 5. Example: 3 targets give subList(0, 3), so
            // every target appears in all three lists.
            val maxList = targetList.sortedByDescending { it.maxTime }.subList(0, minOf(5, targetList.size))
            val avgList = targetList.sortedByDescending { it.avgTime }.subList(0, minOf(5, targetList.size))
            val totalList = targetList.sortedByDescending { it.totalTime }.subList(0, minOf(5, targetList.size))
            // The three lists hold the same instances, so a task ranking high on several measures
            // is stored once in the set.
            val finalSet = hashSetOf<TaskExeTimeInfo>()
            finalSet.addAll(maxList)
            finalSet.addAll(avgList)
            finalSet.addAll(totalList)

            resultMap[threadPoolName] = finalSet
        }
        return resultMap
    }

    /**
     * Accessors force the lazies on first call; later calls return the same File or path.
     */
    fun getAllTaskInfoFile(): File = allTaskInfoFileLazy.value

    fun getAllTaskInfoFilePath(): String = allTaskInfoFilePathLazy.value

    fun getCurrentProcessTaskCreateStackMapFile(): File = currentProcessTaskCreateStackMapFileLazy.value

    fun getCurrentProcessTaskCreateStackMapFilePath(): String = currentProcessTaskCreateStackMapFilePathLazy.value

    fun getMinAvgTaskRuntime(threadPoolName: String): Int {
        // Example: longIOType -> 1000; any other name -> the "default" entry, 100; 0 only when
        // "default" is absent.
        return minAvgTaskRuntimes[threadPoolName] ?: minAvgTaskRuntimes["default"] ?: 0
    }

    fun getMinMaxTaskRuntime(threadPoolName: String): Int {
        return minMaxTaskRuntimes[threadPoolName] ?: minMaxTaskRuntimes["default"] ?: 0
    }

    fun getMinTaskNum(threadPoolName: String): Int {
        return minTaskNums[threadPoolName] ?: minTaskNums["default"] ?: 0
    }

    fun getNeedRecordCreateStackTaskMapFile(): File = needRecordCreateStackTaskMapFileLazy.value

    fun getNeedRecordCreateStackTaskMapFilePath(): String = needRecordCreateStackTaskMapFilePathLazy.value

    fun getPreviousTaskCreateStackMapFile(): File = previousTaskCreateStackMapFileLazy.value

    fun getPreviousTaskCreateStackMapFilePath(): String = previousTaskCreateStackMapFilePathLazy.value

    fun getThreadPoolApmInfoFile(): File = threadPoolApmInfoFileLazy.value

    fun getThreadPoolApmInfoFilePath(): String = threadPoolApmInfoFilePathLazy.value

    fun getTopTaskInfoFile(): File = topTaskInfoFileLazy.value

    fun getTopTaskInfoFilePath(): String = topTaskInfoFilePathLazy.value

    /**
     * Cached for the process; see isIntervalLongEnoughLazy.
     */
    fun isIntervalLongEnough(): Boolean = isIntervalLongEnoughLazy.value

}

/**
 * Stages follow in order: monitor, filter top tasks, record creation stacks, report and clean up.
 */
private const val STAGE_MONITOR_TASK = 100
private const val STAGE_FILTER_TOP_TASK = 101
private const val STAGE_RECORD_TASK_CREATE_STACK = 102
private const val STAGE_REPORT_TASK_INFO = 103

// 阶段状态错误时使用
private const val STAGE_INVALID = 200
/**
 * Chosen only when no profile file exists and needMonitorTask is false.
 */
private const val STAGE_DO_NOTHING = 201

/**
 * Stored by saveTaskInfo when statistics are written, and read once per process by
 * isIntervalLongEnoughLazy.
 */
private const val KEY_LAST_SAVE_TASK_EXE_INFO_TIMESTAMP = "key_last_save_task_exe_info_timestamp"
