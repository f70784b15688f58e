/*
 * Decides which thread pools get task snapshots and, once one is triggered, records the pool's
 * executing and waiting tasks into a text file under the app's "oom_dump" folder. It then zips
 * that file and passes the zip name to LightExecutor.callback for reporting. init must run first,
 * because its config listener fills reportConfig, targetThreadPoolNames and samplingHit and turns
 * on reportEnabled. tryDumpAllTaskInfo throttles each pool through lastDumpTimeMap and then calls
 * dumpAllTaskInfo, which builds the task lists on the calling thread and does all file work on a
 * new thread. After zipping, analyzeLocal reports long-running executing tasks and groups of
 * waiting tasks that share a name or creation stack.
 */
package com.lorvodex.thread_lib.monitor.task_snapshot

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolApmInfo
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolApmReport
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.task.XYScheduledFutureTask
import com.lorvodex.thread_lib.thread_pool.IThreadPool
import com.lorvodex.thread_lib.thread_pool.LightScheduledThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.ThreadStackHelper
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileIOUtils
import com.lorvodex.utils.core.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

internal object TaskSnapshotReporter {

    /**
     * Set to true at most once, inside the config listener, and never reset by this object. It
     * gates isSnapshotEnabledFor and ensures saved APM info is loaded only once.
     */
    @Volatile
    private var reportEnabled = false

    /**
     * Holds the per-pool result of the target-and-sampling check in isSnapshotEnabledFor. A stored
     * value is not recomputed, so a later config change to the target set or to sampling does not
     * affect pools that are already cached.
     */
    private val poolEnabledCache = ConcurrentHashMap<String, Boolean>()

    /**
     * SimpleDateFormat is not thread-safe, so the dump thread formats inside
     * synchronized(dateFormat). The millisecond-precision suffix keeps successive dump file names
     * apart.
     */
    val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.getDefault())

    /**
     * Target set used until the first config arrives. It matches builtinThreadPoolNames plus
     * rvPreloadType.
     */
    private val defaultThreadPoolNames = setOf(
        ThreadPoolConfigManager.shortIOType,
        ThreadPoolConfigManager.longIOType,
        ThreadPoolConfigManager.computeType,
        ThreadPoolConfigManager.immediateType,
        ThreadPoolConfigManager.bgType,
        ThreadPoolConfigManager.rvPreloadType,
        ThreadPoolConfigManager.scheduledType,
        ThreadPoolConfigManager.immediateV2Type,
        ThreadPoolConfigManager.longTaskType,
        ThreadPoolConfigManager.defaultType
    )

    /**
     * Fixed set read by isBuiltinThreadPool; config changes do not alter it. It is the default set
     * without rvPreloadType.
     */
    private val builtinThreadPoolNames: Set<String> = setOf(
        ThreadPoolConfigManager.shortIOType,
        ThreadPoolConfigManager.longIOType,
        ThreadPoolConfigManager.computeType,
        ThreadPoolConfigManager.immediateType,
        ThreadPoolConfigManager.bgType,
        ThreadPoolConfigManager.scheduledType,
        ThreadPoolConfigManager.immediateV2Type,
        ThreadPoolConfigManager.longTaskType,
        ThreadPoolConfigManager.defaultType
    )

    /**
     * Replaced as a whole by the config's targetThreadPoolSet on every config change;
     * isTargetThreadPool reads it.
     */
    var targetThreadPoolNames: Set<String> = defaultThreadPoolNames

    /**
     * True from the start when XYUtilsCenter.isDebugApp holds; otherwise decided by the
     * configured ratio once config arrives.
     */
    private var samplingHit = XYUtilsCenter.isDebugApp

    /**
     * Holds a default instance until the first config callback arrives. Every threshold used by
     * dumping and local analysis is read from here.
     */
    private var reportConfig = TaskSnapshotReportConfig()

    /**
     * Maps a pool name to the wall-clock ms at which its last dump was started. A missing entry
     * counts as 0, so the first call for a pool always passes the interval check.
     */
    private var lastDumpTimeMap = ConcurrentHashMap<String, Long>()

    /**
     * The Kotlin lazy block runs once, and its result is cached even when it is null. If there is
     * no application or getExternalFilesDir returns null (for example, external storage is
     * unavailable), every later dump thread exits without writing anything.
     */
    val dumpTaskInfoParentFolder: File? by lazy {
        XYUtilsCenter.requireApplication()?.getExternalFilesDir("oom_dump")
    }

    /**
     * Registers the listener that every other method depends on. Until it fires, reportEnabled is
     * false and the defaults stay in place.
     */
    fun init() {
        ThreadPoolConfigManager.addConfigListener(object : ThreadPoolConfigManager.ConfigListener {
            override fun onConfigChanged() {
                // Re-read from LightExecutor.threadPoolConfig on each change, so the thresholds
                // follow the latest config.
                reportConfig = LightExecutor.threadPoolConfig.taskReportConfig
                targetThreadPoolNames = reportConfig.targetThreadPoolSet

                // In a debug app (isDebugApp), sampling is forced on and the ratio is ignored.
                samplingHit = if (XYUtilsCenter.isDebugApp) {
                    true
                } else {
                    // Outside debug apps, samplingHit is reassigned from the configured ratio on
                    // each config change.
                    XYThreadUtils.shouldSample(reportConfig.taskReportRatio)
                }

                // The debug log line is emitted only while the app is in the foreground.
                if (XYUtilsCenter.isForeground) {
                    XhsThreadLog.logDebug(
                        "TaskSnapshotReporter.onConfigFinish, isSamplingHit = ${isSampled()}, " +
                            "targetThreadPoolNameSet = $targetThreadPoolNames"
                    )
                }

                // Because reportEnabled is never set back to false, this block runs at most once
                // per process. It also requires that sampling hit and that LightExecutor
                // monitoring is enabled.
                if (!reportEnabled && isSampled() && LightExecutor.isMonitorEnabled) {
                    reportEnabled = true

                    // Saved APM info is loaded 3000 ms later as a NEW_THREAD task rather than
                    // inside the config callback.
                    LightExecutor.postDelayedLambdaTask(
                        "reportSavedThreadPoolApmInfo",
                        TaskType.NEW_THREAD,
                        3000
                    ) {
                        ThreadPoolApmReport.loadSavedThreadPoolApmInfo()
                    }
                }
            }
        })
    }

    /**
     * Comes from config. Besides choosing whether creation stacks are recorded, it also gates
     * isSnapshotEnabledFor.
     */
    fun shouldRecordTaskCreateStack(): Boolean = reportConfig.recordTaskCreateStack

    /**
     * Returns the same value as isSampled.
     */
    fun isSamplingHit(): Boolean = samplingHit

    fun isEnableReport(): Boolean = reportEnabled

    fun isSampled(): Boolean = samplingHit

    /**
     * An empty name returns false even if the configured set happens to contain an empty string.
     */
    fun isTargetThreadPool(threadPoolName: String): Boolean {
        if (threadPoolName.isEmpty()) {
            return false
        }

        return targetThreadPoolNames.contains(threadPoolName)
    }

    /**
     * 判断是否是builtin线程池
     */
    fun isBuiltinThreadPool(threadPoolName: String): Boolean {
        // An empty name is rejected first. Otherwise the result is a plain lookup in the fixed
        // builtin set.
        if (threadPoolName.isEmpty()) {
            return false
        }

        return builtinThreadPoolNames.contains(threadPoolName)
    }

    /**
     * The reportEnabled and recordTaskCreateStack checks run on every call; only the
     * target-and-sampling part is cached per pool. Example: pool "x" is first checked while it is
     * not a target and is cached as false. It still returns false after a config change adds "x"
     * to the targets.
     */
    fun isSnapshotEnabledFor(threadPoolName: String): Boolean {
        if (!reportEnabled) return false
        if (!shouldRecordTaskCreateStack()) return false

        return poolEnabledCache.getOrPut(threadPoolName) {
            isTargetThreadPool(threadPoolName) && isSamplingHit()
        }
    }

    fun tryDumpAllTaskInfo(
        threadPoolName: String,
        snapshotReason: TaskSnapshotReason,
        poolState: PoolState,
        expansionLevel: Int,
        minReportIntervalInSecond: Int,
    ) {
        // Throttling is per pool. Example: the last dump was at 1_000_000 ms and now is 1_045_000
        // ms, so intervalMs = 45_000.
        val lastDumpTime = lastDumpTimeMap[threadPoolName] ?: 0L

        val intervalMs = System.currentTimeMillis() - lastDumpTime

        // A non-positive argument falls back to maxExpandTaskIntervalSecond from the current
        // config. Example: an argument of 0 and a config value of 60 give a 60_000 ms minimum, so
        // the 45_000 ms gap above skips the dump.
        val tempMinReportTaskIntervalSecond = if (minReportIntervalInSecond <= 0) {
            LightExecutor.threadPoolConfig.taskReportConfig.maxExpandTaskIntervalSecond
        } else {
            minReportIntervalInSecond
        }

        // 间隔时间小于 minReportTaskIntervalSecond 时，不 dump 任务快照
        if (intervalMs >= (tempMinReportTaskIntervalSecond * 1000L)) {
            XhsThreadLog.logInfo("tryDumpAllTaskInfo, 1, threadPoolName = $threadPoolName, intervalMs = $intervalMs, minIntervalMs = ${tempMinReportTaskIntervalSecond * 1000L}, reason = $snapshotReason")

            // The timestamp is stored before dumpAllTaskInfo runs. If that method returns early
            // (dumping not allowed, or memory too high), the interval still restarts and the pool
            // waits a full interval before trying again.
            lastDumpTimeMap[threadPoolName] = System.currentTimeMillis()

            // The callback runs on the dump thread, and only once a non-empty zip exists. It
            // forwards the data to notifyReportSentry, replacing missing APM fields with 0 or "".
            this.dumpAllTaskInfo(
                threadPoolName = threadPoolName,
                snapshotReason = snapshotReason,
                poolState = poolState,
                expansionLevel = expansionLevel
            ) { poolName: String,
                zipFileName: String,
                reason: TaskSnapshotReason,
                poolState: PoolState,
                expansionLevel: Int,
                threadPoolApmInfo: ThreadPoolApmInfo? ->

                LightExecutor.callback.notifyReportSentry(
                    snapshotReason = reason,
                    zipFileName = zipFileName,
                    threadPoolName = poolName,
                    queueSize = threadPoolApmInfo?.queueSize ?: 0,
                    expansionLevel = expansionLevel,
                    poolState = poolState,
                    expansionLongWaitTaskName = threadPoolApmInfo?.expansionLongWaitTaskName ?: "",
                    expansionLongWaitTaskId = threadPoolApmInfo?.expansionLongWaitTaskId ?: 0,
                    expansionLongWaitTime = threadPoolApmInfo?.expansionLongWaitTime ?: 0,
                )
            }
        }
    }

    /**
     * Unlike isSnapshotEnabledFor, this ignores reportEnabled and recordTaskCreateStack and is not
     * cached. It reads samplingHit and the target set fresh on every call.
     */
    fun isDumpAllowed(threadPoolName: String): Boolean {
        return isSamplingHit() && isTargetThreadPool(threadPoolName)
    }

    /**
     * Appends the text and then a newline, using append mode so earlier lines are kept. It also
     * mirrors the text to the info log.
     */
    private fun writeDumpLine(dumpInfoFile: File, info: String) {
        FileIOUtils.writeStringToFileWithAppend(dumpInfoFile, info, true)
        FileIOUtils.writeStringToFileWithAppend(dumpInfoFile, "\n", true)
        XhsThreadLog.logInfo(info)
    }

    /**
     * 上报高频任务异常
     */
    private fun reportExpansionTopTask(
        zipFileName: String,
        snapshotReason: TaskSnapshotReason,
        threadPoolApmInfo: ThreadPoolApmInfo,
        taskList: List<TaskReportInfo>
    ) {
        // Every group passed in has at least the threshold count and at least one element, since a
        // group is created only when a task is added to it. That means first() has an element to
        // return; it represents the group, and the group size becomes taskCount.
        val frequentTaskCount = taskList.size
        val apmInfo = threadPoolApmInfo
        val taskInfo = taskList.first()

        // The reported wait time is that of the representative task only, not the group's total or
        // maximum.
        val enqueueDelayMs = taskInfo.enqueueDelayMs
        LightExecutor.callback.reportExpansionTopTaskException(
            snapshotReason = snapshotReason,
            zipFileName = zipFileName,
            threadPoolName = apmInfo.threadPoolName,
            queueSize = apmInfo.queueSize,
            expansionLevel = apmInfo.expansionLevel,
            poolState = apmInfo.poolState,
            expansionLongWaitTaskName = apmInfo.expansionLongWaitTaskName,
            expansionLongWaitTaskId = apmInfo.expansionLongWaitTaskId,
            expansionLongWaitTime = apmInfo.expansionLongWaitTime,
            taskName = taskInfo.taskName,
            taskId = taskInfo.taskId,
            waitTimeMs = enqueueDelayMs,
            taskCount = frequentTaskCount,
            taskCreateStack = taskInfo.taskCreateStack
        )
    }

    /**
     * 等待队列中，按任务名或任务的创建堆栈去分析是否存在高频提交的任务。
     */
    private fun analyzeFrequentTasksByCreateStack(
        threadPoolName: String,
        zipFileName: String,
        snapshotReason: TaskSnapshotReason,
        threadPoolApmInfo: ThreadPoolApmInfo,
        waitingTaskInfoList: ArrayList<TaskReportInfo>
    ) {
        // The cost log sits in finally, so it is written even if a report call throws.
        val startTime = System.currentTimeMillis()

        try {
            val taskThreshold = reportConfig.analyseLocalTopTaskThreshold

            // LinkedHashMap keeps groups in the order their first task appeared in the queue, so
            // reports go out in queue order.
            val groupMap = LinkedHashMap<CharSequence, ArrayList<TaskReportInfo>>()

            for (task in waitingTaskInfoList) {
                val taskName = task.taskName

                // A task is grouped by its explicit name unless the name is empty or "NOT_SET".
                // Failing that, it is grouped by a key built from its creation stack. Tasks with
                // neither are left out of every group.
                val groupKey = when {
                    !taskName.isNullOrEmpty() && taskName != "NOT_SET" -> taskName
                    task.taskCreateStack != null -> buildStackKey(task.taskCreateStack)
                    else -> continue
                }

                groupMap.getOrPut(groupKey) { ArrayList() }.add(task)
            }

            // Example: with a threshold of 5, groups of 7 and 3 tasks yield a single report with
            // taskCount 7.
            for ((taskGroupKey, taskGroup) in groupMap) {
                // 等待队列分析不关注少于阈值数量的任务
                if (taskGroup.size < taskThreshold) continue

                reportExpansionTopTask(
                    zipFileName = zipFileName,
                    snapshotReason = snapshotReason,
                    threadPoolApmInfo = threadPoolApmInfo,
                    taskList = taskGroup
                )
            }
        } finally {
            XhsThreadLog.logInfo("analyzeFrequentTasksByCreateStack cost time: ${System.currentTimeMillis() - startTime}ms, task count: ${waitingTaskInfoList.size}")
        }
    }

    /**
     * Runs on the dump thread after the zip step and only when APM info is present. It reports
     * slow executing tasks first, then frequently submitted waiting tasks.
     */
    private fun analyzeLocal(
        threadPoolName: String,
        zipFileName: String,
        snapshotReason: TaskSnapshotReason,
        threadPoolApmInfo: ThreadPoolApmInfo,
        executingTaskInfoList: ArrayList<TaskReportInfo>,
        waitingTaskInfoList: ArrayList<TaskReportInfo>
    ) {

        // A config switch turns off both parts of the analysis at once.
        if (!reportConfig.analyseLocal) {
            XhsThreadLog.logInfo("analyzeLocal, not analyseLocal")
            return
        }

        // 用于记录已经收集过的堆栈，避免重复收集
        val seenStackTraces = mutableSetOf<String>()

        // Only tasks at or above the configured execution-time threshold are considered. Example:
        // with 3000 ms, a task at 4200 ms is checked and one at 800 ms is skipped.
        for (executingTaskInfo in executingTaskInfoList) {
            val executionTimeMs = executingTaskInfo.executionTimeMs
            if (executionTimeMs < reportConfig.analyseLocalLongTaskThresholdMs) {
                continue
            }

            // 上报实时堆栈
            val currentStackTraceArray: Array<StackTraceElement>? =
                ThreadStackHelper.getThreadStackTrace(
                    threadPoolName,
                    executingTaskInfo.exeThreadId
                )
            // Frames are joined one per line into a string that serves as the dedup key. A thread
            // whose stack cannot be read makes the task be skipped. Two threads blocked at the
            // same frames produce only one report.
            val currentStackTrace = currentStackTraceArray?.joinToString("\n") {
                "${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})"
            } ?: continue

            // 如果堆栈已经存在，跳过
            if (seenStackTraces.contains(currentStackTrace)) continue

            // 将当前堆栈添加到已处理堆栈集合中
            seenStackTraces.add(currentStackTrace)

            // The running stack is read now, after the file has been written, while exeThreadId
            // was captured earlier. The thread may therefore be running other code than it was
            // when the snapshot was taken.
            LightExecutor.callback.reportExpansionLongTaskException(
                snapshotReason = snapshotReason,
                zipFileName = zipFileName,
                threadPoolName = threadPoolApmInfo.threadPoolName,
                queueSize = threadPoolApmInfo.queueSize,
                expansionLevel = threadPoolApmInfo.expansionLevel,
                poolState = threadPoolApmInfo.poolState,
                expansionLongWaitTaskName = threadPoolApmInfo.expansionLongWaitTaskName,
                expansionLongWaitTaskId = threadPoolApmInfo.expansionLongWaitTaskId,
                expansionLongWaitTime = threadPoolApmInfo.expansionLongWaitTime,
                taskName = executingTaskInfo.taskName,
                taskId = executingTaskInfo.taskId,
                exeTimeMs = executionTimeMs,
                taskCreateStack = executingTaskInfo.taskCreateStack,
                runningStack = currentStackTraceArray,
            )
        }

        // Grouping runs only when the waiting list reaches the configured queue-size threshold;
        // smaller queues are not grouped at all.
        if (waitingTaskInfoList.size >= reportConfig.analyseLocalQueueSizeThreshold) {
            analyzeFrequentTasksByCreateStack(
                threadPoolName,
                zipFileName,
                snapshotReason,
                threadPoolApmInfo,
                waitingTaskInfoList
            )
        }
    }

    /**
     * 获取该线程池中的所有任务，并打印为文件，执行完成后会回调 [uploadAction]
     */
    @TryCatchReviewed
    private fun dumpAllTaskInfo(
        threadPoolName: String,
        snapshotReason: TaskSnapshotReason,
        poolState: PoolState,
        expansionLevel: Int,
        uploadAction: (
            poolName: String,
            fileName: String,
            reason: TaskSnapshotReason,
            poolState: PoolState,
            expansionLevel: Int,
            threadPoolApmInfo: ThreadPoolApmInfo?,
        ) -> Unit

    ) {
        // Builds the report in a fixed order: permission and memory checks, then list collection
        // on the caller's thread, then writing, zipping, upload and local analysis on a new
        // thread.
        XhsThreadLog.logInfo("dumpAllTaskInfo, 1")

        // Checks sampling and the target set only; the interval throttle belongs to
        // tryDumpAllTaskInfo.
        if (!isDumpAllowed(threadPoolName)) {
            XhsThreadLog.logInfo("dumpAllTaskInfo, invalidate")
            return
        }

        // 内存占用超过一定阈值，不dump任务快照
        val memoryUsedRatio: Float = XYThreadUtils.getMemoryUsageRatio()
        // Example: a usage ratio of 0.92 against a threshold of 0.9 skips the dump, so no file or
        // thread is created.
        if (memoryUsedRatio >= reportConfig.memoryUsedRatioForStopReportSnapshot) {
            XhsThreadLog.logInfo("dumpAllTaskInfo, 当前app内存占用过高，即将oom，不dump任务快照, memoryUsedRatio = $memoryUsedRatio")
            return
        }

        XhsThreadLog.logInfo("dumpAllTaskInfo, 2")

        // 在线程外获取正在执行的任务的辅助信息，并封装到List中
        val executingTaskInfoList: ArrayList<TaskReportInfo> =
            this.getExecutingTaskReportInfoListFromThreadPoolQueue(threadPoolName, snapshotReason)

        // 在线程外获取等待队列中任务的辅助信息，并封装到List中
        val waitingTaskInfoList: ArrayList<TaskReportInfo> =
            this.getWaitingTaskReportInfoListFromThreadPoolQueue(threadPoolName, snapshotReason)

        // kotlin.concurrent.thread starts a fresh thread immediately, so file IO does not queue in
        // any of this library's pools. The lists it uses were already captured when the dump was
        // triggered.
        thread(name = "dumpAllTaskInfo") {
            // Sampling is checked again because a config change can flip it between collection and
            // the start of the thread.
            if (!isSamplingHit()) {
                return@thread
            }

            // Without a folder the thread ends with nothing written and no callback.
            val dumpParentFolder: File = dumpTaskInfoParentFolder ?: return@thread


            // mkdirs creates any missing parent directories as well.
            if (!dumpParentFolder.exists()) {
                dumpParentFolder.mkdirs()
            }

            // 校验文件数量，太多的话就删除
            val fileList = dumpParentFolder.listFiles()
            XhsThreadLog.logInfo("dumpAllTaskInfo, fileList.size = ${fileList?.size ?: -1}")

            // With more than 15 entries, every file that has the dump prefix is deleted (both .txt
            // and .zip), not only the oldest. Other files count toward the limit but are kept.
            // Example: 16 entries of which 14 carry the prefix leave 2 files.
            if (fileList != null && fileList.size > 15) {
                for (i in fileList.indices) {
                    val file = fileList[i]
                    val fileName = file.name
                    if (fileName.startsWith("dump_pool_task_info")) {
                        XhsThreadLog.logInfo("\n---------------------> delete file: ${file.absolutePath}\n")
                        file.delete()
                    }
                }
            }

            // Locks the shared formatter for this single call.
            val dateSuffix = synchronized(dateFormat) { dateFormat.format(Date()) }

            // 本地log文件
            val dumpInfoFile =
                File(
                    dumpParentFolder,
                    "dump_pool_task_info_${threadPoolName}_${dateSuffix}.txt"
                )

            // Uptime uses integer division. Example: 125_900 ms since startTime becomes 125
            // seconds.
            val processCreateTs: Long = LightExecutor.startTime
            val processCreateTimeInSecond = (System.currentTimeMillis() - processCreateTs) / 1000

            writeDumpLine(
                dumpInfoFile,
                "----------------------------->>>>  dumpAllTaskInfo(),  开始打印所有任务信息, threadPool = ${threadPoolName}, reason = $snapshotReason, 使用时长 = ${processCreateTimeInSecond}秒 <<<<-----------------------------"
            )

            // 获取线程池的基本信息
            val threadPoolApmInfo: ThreadPoolApmInfo? = XYThreadHelper.getApmInfoByPoolName(
                threadPoolName = threadPoolName
            )

            // threadPoolApmInfo may be null; it is then printed as "null", and local analysis is
            // skipped later.
            writeDumpLine(dumpInfoFile, "threadPoolApmInfo = $threadPoolApmInfo\n\n")

            // For an empty pool name, only the header and APM lines are zipped and uploaded. The
            // thread then returns without listing tasks or running analysis.
            if (threadPoolName.isEmpty()) {
                val zipFileName = "dump_pool_task_info_${threadPoolName}_${dateSuffix}.zip"
                val zipFile = File(dumpParentFolder, zipFileName)

                FileUtils.zipFile(dumpInfoFile.absolutePath, zipFile.absolutePath)

                writeDumpLine(
                    dumpInfoFile,
                    "----------------------------->>>>  dumpAllTaskInfo(), 结束打印所有任务信息  <<<<-----------------------------"
                )

                dumpInfoFile.delete()

                val zipFileSize = zipFile.length()

                if (zipFile.exists() && zipFileSize > 0) {
                    uploadAction.invoke(
                        threadPoolName, zipFileName, snapshotReason, poolState, expansionLevel,
                        threadPoolApmInfo
                    )
                }
                return@thread
            }

            // 获取指定线程池中所有队列中的任务，监控过程中保存的任务列表
            writeDumpLine(
                dumpInfoFile,
                "2, 开始打印线程池自身保存的任务信息, threadPoolName = ${threadPoolName}, reason = ${snapshotReason}"
            )

            // The tag 2 is added at the start of each formatted line to match the other section
            // lines.
            writeDumpLine(
                dumpInfoFile,
                formatExecutingTaskInfo(
                    threadPoolName,
                    executingTaskInfoList,
                    2
                )
            )

            writeDumpLine(dumpInfoFile, "-----------------------------")
            writeDumpLine(
                dumpInfoFile,
                formatWaitingTaskInfo(
                    threadPoolName,
                    waitingTaskInfoList,
                    2
                )
            )
            writeDumpLine(dumpInfoFile, "-----------------------------")

            writeDumpLine(dumpInfoFile, "2, executingTaskInfoList.size = ${executingTaskInfoList.size}")
            writeDumpLine(
                dumpInfoFile,
                "2, 正在执行的任务的创建堆栈如下："
            )

            // For each executing task, the creation stack is written only if one was recorded. The
            // run description is always written, with a placeholder when ThreadStackHelper returns
            // null.
            for (executingTaskInfo in executingTaskInfoList) {
                val taskCreateStack: Throwable? = executingTaskInfo.taskCreateStack

                val taskRunStack = ThreadStackHelper.getThreadDescription(
                    threadPoolName,
                    executingTaskInfo.exeThreadId
                )

                if (taskCreateStack != null) {
                    writeDumpLine(
                        dumpInfoFile,
                        "2, executingTask, task_name：${executingTaskInfo.taskName}, taskId = ${executingTaskInfo.taskId}, priority = ${executingTaskInfo.taskPriority.name}, 创建堆栈：\n${
                            XYThreadUtils.getThrowableStackString(
                                taskCreateStack
                            )
                        }"
                    )
                }

                writeDumpLine(
                    dumpInfoFile,
                    if (taskRunStack != null) {
                        "2, executingTask, task_name：${executingTaskInfo.taskName}, taskId = ${executingTaskInfo.taskId}, 运行堆栈：\n${taskRunStack}"
                    } else {
                        "2, executingTask, task_name：${executingTaskInfo.taskName}, taskId = ${executingTaskInfo.taskId}, 运行堆栈：taskRunStack is null"
                    }
                )
            }


            writeDumpLine(dumpInfoFile, "2, waittingTaskInfoList.size = ${waitingTaskInfoList.size}")
            writeDumpLine(
                dumpInfoFile,
                "2, 正在排队的任务的堆栈如下："
            )
            // Waiting tasks without a creation stack add no line here; they appear only in the
            // summary table above.
            for (waitingTaskInfo in waitingTaskInfoList) {
                val taskCreateStack: Throwable? = waitingTaskInfo.taskCreateStack

                if (taskCreateStack != null) {
                    writeDumpLine(
                        dumpInfoFile,
                        "2, waitingTask, task_name：${waitingTaskInfo.taskName}, taskId = ${waitingTaskInfo.taskId}, 创建堆栈：\n${
                            XYThreadUtils.getThrowableStackString(
                                taskCreateStack
                            )
                        }"
                    )
                }
            }

            // The zip name mirrors the text file name with .zip. It is passed to analyzeLocal even
            // when zipping fails below.
            val zipFileName = "dump_pool_task_info_${threadPoolName}_${dateSuffix}.zip"
            val zipFile = File(dumpParentFolder, zipFileName)
            // Any throwable from zipping or from the callback is logged and swallowed, so local
            // analysis still runs.
            try {
                FileUtils.zipFile(dumpInfoFile.absolutePath, zipFile.absolutePath)

                XhsThreadLog.logInfo("dumpAllTaskInfo, zipFile.exists() = ${zipFile.exists()}, zipFile.length() = ${zipFile.length()}, zipFileName = $zipFileName")

                writeDumpLine(
                    dumpInfoFile,
                    "----------------------------->>>>  dumpAllTaskInfo(), 结束打印所有任务信息  <<<<-----------------------------"
                )

                // Once the text file is deleted, only the zip stays on disk and counts toward the
                // 15-entry cleanup.
                dumpInfoFile.delete()

                val zipFileSize = zipFile.length()

                // Upload is skipped when zipping produced no file or an empty one.
                if (zipFile.exists() && zipFileSize > 0) {
                    uploadAction.invoke(
                        threadPoolName, zipFileName, snapshotReason, poolState, expansionLevel,
                        threadPoolApmInfo
                    )
                }
            } catch (throwable: Throwable) {
                XhsThreadLog.logErrorWithCause(
                    "dumpAllTaskInfo, 文件压缩上传过程中发生了异常, exception = ${throwable.javaClass.simpleName}, message = ${throwable.message}",
                    throwable
                )
            }

            // 本地分析卡顿任务和堆积任务
            if (threadPoolApmInfo != null) {
                // The same lists written to the file are analysed here, so the reports match the
                // dump.
                this.analyzeLocal(
                    threadPoolName = threadPoolName,
                    zipFileName = zipFileName,
                    snapshotReason = snapshotReason,
                    threadPoolApmInfo = threadPoolApmInfo,
                    executingTaskInfoList = executingTaskInfoList,
                    waitingTaskInfoList = waitingTaskInfoList
                )
            }

            XhsThreadLog.logInfo("dumpAllTaskInfo finish")
        }
    }

    private fun buildStackKey(stackTrace: Throwable): String {
        var hash = 0
        val stackElements = stackTrace.stackTrace
        for (element in stackElements) {
            hash = 31 * hash + element.className.hashCode()
            hash = 31 * hash + element.methodName.hashCode()
            hash = 31 * hash + element.lineNumber
        }
        val topFrame = stackElements.firstOrNull()
        return if (topFrame != null) {
            "${topFrame.className}.${topFrame.methodName}:${topFrame.lineNumber}#${hash.toString(16)}"
        } else {
            "unknown#${hash.toString(16)}"
        }
    }

    /**
     * Produces a header with the task count, then one line per task with its execution time and
     * rejection flag, each starting with the tag.
     */
    private fun formatExecutingTaskInfo(
        threadPoolName: String,
        taskReportInfoList: ArrayList<TaskReportInfo>,
        tag: Int
    ): String {
        return StringBuilder().apply {
            append("$tag, $threadPoolName 线程池执行的任务信息：totalNum = ${taskReportInfoList.size}" + "\n")

            for (taskReportInfo in taskReportInfoList) {
                val taskName = taskReportInfo.taskName
                val taskId = taskReportInfo.taskId
                val priority = taskReportInfo.taskPriority.name
                val taskExeTimeMs = taskReportInfo.executionTimeMs
                val fromReject = taskReportInfo.fromReject
                append("$tag, task_name：$taskName, taskId = $taskId, priority = $priority, exe_time：${taskExeTimeMs}ms,  fromReject = $fromReject" + "\n")
            }
        }.toString()
    }

    /**
     * Same layout as the executing list, but each line shows the wait time since enqueue instead
     * of the execution time.
     */
    private fun formatWaitingTaskInfo(
        threadPoolName: String,
        taskReportInfoList: ArrayList<TaskReportInfo>,
        tag: Int
    ): String {
        return StringBuilder().apply {
            append("$tag, $threadPoolName 线程池等待的任务信息：totalNum = ${taskReportInfoList.size}" + "\n")

            for (taskReportInfo in taskReportInfoList) {
                val taskName = taskReportInfo.taskName
                val taskId = taskReportInfo.taskId
                val priority = taskReportInfo.taskPriority.name
                val enqueueDelayMs = taskReportInfo.enqueueDelayMs
                val fromReject = taskReportInfo.fromReject
                append("$tag, task_name：$taskName, taskId = $taskId, priority = $priority, wait_time：${enqueueDelayMs}ms, fromReject = $fromReject" + "\n")
            }
        }.toString()
    }

    /**
     * 获取等待队列中的任务信息
     */
    private fun getWaitingTaskReportInfoListFromThreadPoolQueue(
        threadPoolName: String,
        snapshotReason: TaskSnapshotReason
    ): ArrayList<TaskReportInfo> {
        // When sampling is off, an empty list is returned, so the dump shows zero waiting tasks.
        if (!isSamplingHit()) {
            return ArrayList()
        }

        val threadPool: IThreadPool? = XYThreadHelper.getThreadPoolByName(threadPoolName)

        // Only the two supported executor types are read. A null or other pool is logged and
        // yields an empty list.
        if (threadPool !is LightThreadPoolExecutor<*> && threadPool !is LightScheduledThreadPoolExecutor) {
            XhsThreadLog.logWarning("getWaitingTaskReportInfoListFromThreadPoolQueue, threadPool is not LightThreadPoolExecutor<*>, threadPool = $threadPool, threadPoolName = $threadPoolName")
            return ArrayList()
        }

        // Each branch smart-casts to its own executor type to read that type's queue; the final
        // else cannot be reached after the check above.
        val taskQueue: Iterable<Runnable>? = if (threadPool is LightThreadPoolExecutor<*>) {
            threadPool.queue
        } else if (threadPool is LightScheduledThreadPoolExecutor) {
            threadPool.queue
        } else {
            null
        }

        if (taskQueue == null) {
            XhsThreadLog.logWarning("cloneThreadPoolTaskQueue, taskQueue is null")
            return ArrayList()
        }

        val allTaskInQueue = ArrayList<TaskReportInfo>()
        // Items of a supported type are converted; any other non-null Runnable is logged and left
        // out. Plain tasks get startExeTimeMs -1 because they have not started yet.
        for (task: Runnable? in taskQueue) {
            if (task is XYFutureTask<*>) {
                allTaskInQueue.add(
                    TaskReportInfo(
                        threadPoolName = threadPoolName,
                        taskName = task.getTaskName(),
                        taskId = task.getTaskId(),
                        taskPriority = task.priority,
                        enqueueTimeMs = task.getTaskInfo().enqueueTime,
                        startExeTimeMs = -1,
                        fromReject = task.isRejected(),
                        taskCreateStack = task.getTaskCreateStack(),
                    )
                )
            } else if (task is XYScheduledFutureTask<*>) {
                // Delayed.getDelay reports the remaining time in ms. It is zero or negative once
                // the scheduled time has passed.
                val remainingDelay =
                    task.scheduledFuture.getDelay(TimeUnit.MILLISECONDS)

                allTaskInQueue.add(
                    ScheduledTaskReportInfo(
                        threadPoolName1 = threadPoolName,
                        taskName1 = task.getTaskName(),
                        taskId1 = task.getTaskId(),
                        taskPriority1 = XYTaskPriority.NORMAL,
                        enqueueTimeMs1 = task.getTaskInfo().enqueueTime,
                        startExeTimeMs1 = -1,
                        delay = remainingDelay,
                        taskCreateStack1 = task.getTaskCreateStack()
                    )
                )
            } else if (task != null) {
                XhsThreadLog.logWarning("cloneThreadPoolTaskQueue, taskQueue contains non XYFutureTask: ${task.javaClass.name}")
            }
        }

        XhsThreadLog.logInfo("allTaskInQueue.size = ${allTaskInQueue.size}")

        return allTaskInQueue
    }

    /**
     * 获取正在执行的的任务信息
     */
    private fun getExecutingTaskReportInfoListFromThreadPoolQueue(
        threadPoolName: String,
        snapshotReason: TaskSnapshotReason
    ): ArrayList<TaskReportInfo> {
        // Same sampling gate as the waiting list, so both lists are empty together when sampling
        // is off.
        if (!isSamplingHit()) {
            return ArrayList()
        }

        val threadPool: IThreadPool? = XYThreadHelper.getThreadPoolByName(threadPoolName)

        if (threadPool !is LightThreadPoolExecutor<*> && threadPool !is LightScheduledThreadPoolExecutor) {
            XhsThreadLog.logWarning("getExecutingTaskReportInfoListFromThreadPoolQueue, threadPool is not LightThreadPoolExecutor<*>, threadPool = $threadPool, threadPoolName = $threadPoolName")
            return ArrayList()
        }

        val list = ArrayList<TaskReportInfo>()

        // Holds the pool's monitor while copying, so the registry is read under that lock. Any
        // code that synchronizes on the pool waits until the copy ends.
        synchronized(threadPool) {
            if (threadPool is LightThreadPoolExecutor<*>) {
                // Entries in taskIdMap are the running tasks, and each one carries the thread id
                // that analyzeLocal later uses to read its stack.
                for (executingTasksEntry in threadPool.taskIdMap.values) {
                    list.add(
                        TaskReportInfo(
                            threadPoolName = threadPoolName,
                            taskName = executingTasksEntry.getTaskName(),
                            taskId = executingTasksEntry.getTaskId(),
                            taskPriority = executingTasksEntry.priority,
                            enqueueTimeMs = executingTasksEntry.getTaskInfo().enqueueTime,
                            startExeTimeMs = executingTasksEntry.getTaskInfo().startTime,
                            fromReject = executingTasksEntry.isRejected(),
                            taskCreateStack = executingTasksEntry.getTaskCreateStack(),
                            exeThreadId = executingTasksEntry.getThreadId()
                        )
                    )
                }
            } else if (threadPool is LightScheduledThreadPoolExecutor) {
                for (executingTask in threadPool.getTaskRegistry().values) {
                    // Every registry entry must be an XYScheduledFutureTask; the cast throws
                    // otherwise. Priority is fixed at NORMAL for scheduled tasks.
                    val timerTaskInfo = executingTask as XYScheduledFutureTask<*>

                    list.add(
                        TaskReportInfo(
                            threadPoolName = threadPoolName,
                            taskName = timerTaskInfo.getTaskName(),
                            taskId = timerTaskInfo.getTaskId(),
                            taskPriority = XYTaskPriority.NORMAL,
                            enqueueTimeMs = timerTaskInfo.getTaskInfo().enqueueTime,
                            startExeTimeMs = timerTaskInfo.getTaskInfo().startTime,
                            taskCreateStack = timerTaskInfo.getTaskCreateStack(),
                            exeThreadId = timerTaskInfo.getThreadId()
                        )
                    )
                }
            }
        }

        // The copy is sorted ascending by taskId, so the dump lists tasks in id order. Example:
        // ids 42, 7, 19 become 7, 19, 42. Lists with zero or one entry are left as they are.
        if (list.size > 1) {
            list.sortWith { o1, o2 ->
                compareValues(
                    o1.taskId,
                    o2.taskId
                )
            }
        }

        return list
    }
}
