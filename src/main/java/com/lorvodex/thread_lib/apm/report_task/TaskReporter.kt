/*
 * Keeps per-task records for thread-pool tasks and turns them into diagnostics. Callers register a
 * task with addTaskInfo, mark it running with onTaskStarted, and drop it with onTaskCompleted,
 * cancelTask or removeTaskInfo. taskInfoMap is the shared state, and its adds and removals happen
 * under the object's monitor. Separately, recordExeTime builds execution-time statistics per
 * monitored pool and task name, and saveTaskInfo writes them as JSON to a file.
 * loadSavedThreadPoolApmInfo, scheduled by init, reads and deletes that file and reports the most
 * frequent tasks through the library callback. dumpAllTaskInfo snapshots the record map and one
 * pool's live lists, then writes, zips and hands off a text dump on a background task.
 */
package com.lorvodex.thread_lib.apm.report_task

import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.lorvodex.test.FilePathManager
import com.lorvodex.thread_lib.apm.ThreadLibCallback
import com.lorvodex.thread_lib.apm.task_info.TaskExeTimeInfo
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.StatMaxSizeList
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.task.XYTaskState
import com.lorvodex.thread_lib.thread_pool.IThreadPool
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileIOUtils
import com.lorvodex.utils.core.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

object TaskReporter {

    /**
     * 格式化时间."yyyy_MM_dd_HH_mm_ss_SSS"
     */
    val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.getDefault())

    /**
     * 保存所有线程池任务的信息.
     */
    private val taskInfoMap: ConcurrentHashMap<Int, TaskReportInfo> = ConcurrentHashMap()

    /**
     * 需要监控的线程池名称.
     */
    private val monitoredPoolNames: Set<String> = setOf(
            ThreadPoolConfigManager.getDefaultPoolName(),
            ThreadPoolConfigManager.getIoPoolName(),
            ThreadPoolConfigManager.getComputationPoolName(),
            ThreadPoolConfigManager.getLongIoPoolName(),
            ThreadPoolConfigManager.getBackgroundPoolName(),
            ThreadPoolConfigManager.getSerialPoolName()
    )

    /**
     * This is the path of the file that saveTaskInfo writes and loadSavedThreadPoolApmInfo reads.
     * It is resolved through FilePathManager on first access and reused afterwards.
     */
    private val currentTaskInfoFilePathLazy: Lazy<String> = lazy {
        FilePathManager.resolveFilePath(CURRENT_TASK_INFO_FILE_NAME)
    }
    val currentTaskInfoFilePath: String
        get() {
            return currentTaskInfoFilePathLazy.value
        }
    /**
     * Built once from that path, so every exists, read, write and delete call goes through this
     * same File instance.
     */
    private val currentTaskInfoFileLazy: Lazy<File> = lazy {
        File(currentTaskInfoFilePath)
    }
    val currentTaskInfoFile: File
        get() {
            return currentTaskInfoFileLazy.value
        }

    /**
     * 各线程池中每个任务的执行耗时统计.
     */
    private var monitorTaskExeTimeMap: ConcurrentHashMap<String, HashMap<String, StatMaxSizeList<Int>>> = ConcurrentHashMap()

    private var poolValueMap = ConcurrentHashMap<String, Long>()

    /**
     * Returns the live map, not a copy, so entries a caller adds are visible to every other
     * caller.
     */
    fun getPoolValueMap(): ConcurrentHashMap<String, Long> = poolValueMap

    /**
     * This is null when no application is available or the platform returns no external files
     * directory, and then dumpAllTaskInfo writes nothing. Kotlin's lazy caches the result, null
     * included, for the life of the process.
     */
    private val dumpTaskInfoParentFolderLazy: Lazy<File?> = lazy {
        XYUtilsCenter.getApp()?.getExternalFilesDir("oom_dump")
    }

    /**
     * 写dump信息辅助函数
     */
    private fun writeDumpLine(dumpInfoFile: File, info: String) {
        // Each call appends the text and then a newline, so each call adds at least one line to
        // the dump file. The same text also goes to the library log.
        FileIOUtils.writeStringToFileWithAppend(dumpInfoFile, info, true)
        FileIOUtils.writeStringToFileWithAppend(dumpInfoFile, "\n", true)
        XhsThreadLog.logInfo(info)
    }

    fun getDumpTaskInfoParentFolder(): File? = dumpTaskInfoParentFolderLazy.value

    /**
     * 在锁中拷贝任务信息表, 并获取线程池中运行和等待的任务, 之后在子线程中基于这些列表写dump文件
     */
    fun dumpAllTaskInfo(threadPoolName: String, reason: String, uploadAction: ((String, String) -> Unit)) {
        //taskInfoMap的拷贝
        val allTaskInMap = synchronized(this) {
            // The snapshot is taken under the same monitor that addTaskInfo, onTaskCompleted,
            // cancelTask and removeTaskInfo hold, so the background writer works from a fixed set
            // of entries. The copy is shallow, so later field changes to an entry, such as
            // onTaskStarted's, still show through.
            ConcurrentHashMap<Int, TaskReportInfo>(taskInfoMap)
        }
        //正在执行任务队列
        val allExeTaskInQueue = getExecutingTaskReportInfoListFromThreadPoolQueue(threadPoolName)
        //正在等待任务队列
        val allTaskInQueue = getWaitingTaskReportInfoListFromThreadPoolQueue(threadPoolName)

        // The two pool-side lists above are gathered on the calling thread before this task is
        // queued. Everything inside runs later on LightExecutor, so section 2 reflects the moment
        // of the call, not the moment of writing.
        LightExecutor.runTask("dumpAllTaskInfo") {
            // Reporting is checked again when the task actually runs. If it has been switched off
            // by then, nothing is written and uploadAction is not called.
            if (!LightExecutor.isTaskReportEnabled()) {
                return@runTask
            }
            // With no dump folder the whole dump is dropped silently, and uploadAction is never
            // invoked.
            val dumpTaskInfoParentFolder = getDumpTaskInfoParentFolder() ?: return@runTask
            if (!dumpTaskInfoParentFolder.exists()) {
                dumpTaskInfoParentFolder.mkdirs()
            }

            // dump目录下文件超过10个时清理之前的dump文件
            dumpTaskInfoParentFolder.listFiles()?.let {
                // Once the folder holds more than 10 entries of any kind, every file whose name
                // contains the dump prefix is removed, not only the oldest. For example, 11 files
                // of which 6 are dumps leaves 5.
                if (it.size > 10) {
                    for (file in it) {
                        if (file.name.contains("dump_pool_task_info")) {
                            file.delete()
                        }
                    }
                }
            }

            synchronized(this) {
                // The text file name has no timestamp, so a given pool always writes to the same
                // file. Pool "io" gives dump_pool_task_info_io.txt, and an empty name gives
                // dump_pool_task_info_.txt.
                val outPutFileName = DUMP_POOL_TASK_INFO_ZIP_OUTPUT_FILE_NAME_SUFFIX.format(threadPoolName)
                val dumpFile = File(dumpTaskInfoParentFolder, outPutFileName)

                writeDumpLine(dumpFile, "----------------------------->>>>  dumpAllTaskInfo(),  开始打印所有任务信息, threadPool = $threadPoolName, reason = $reason <<<<-----------------------------")
                // Pool-level figures are fetched from XYThreadHelper at write time, not from the
                // snapshot.
                writeDumpLine(dumpFile, "threadPoolApmInfo = ${XYThreadHelper.getThreadPoolApmInfo(threadPoolName)}\n\n")

                //从拷贝的taskInfoMap中筛选执行中和等待中的任务
                val allExeTaskInfoList = getAllExeTaskInfo(allTaskInMap)
                // Both lists are filtered from the snapshot by startExeTimeMs: above 0 counts as
                // executing, below 0 as waiting.
                val allWaitTaskInfoList = getAllWaitTaskInfo(allTaskInMap)
                // Section 1, whose lines are prefixed "1,", covers the library-wide record map. It
                // is written only if LightExecutor asks for it for this pool, or when no pool name
                // was given.
                if (LightExecutor.shouldDumpAllTaskInfo(threadPoolName) || threadPoolName.isEmpty()) {
                    // getAllExeTaskInfo and getAllWaitTaskInfo are called again over the same
                    // snapshot, so these summary lines and the stack lines below list the same
                    // entries in the same order.
                    writeDumpLine(dumpFile, formatExecutingTaskDetails(threadPoolName, getAllExeTaskInfo(allTaskInMap), 1))
                    writeDumpLine(dumpFile, "-----------------------------")
                    writeDumpLine(dumpFile, formatWaitingTaskDetails(threadPoolName, getAllWaitTaskInfo(allTaskInMap), 1))
                    writeDumpLine(dumpFile, "-----------------------------")

                    writeDumpLine(dumpFile, "1, allExeTaskInfoList.size = ${allExeTaskInfoList.size}")
                    writeDumpLine(dumpFile, "1, 正在执行的任务的堆栈如下：")
                    // For each running entry, the creation stack and the run stack are printed
                    // separately, each only if it was captured. Both stay null unless stack
                    // recording was on when addTaskInfo or onTaskStarted ran.
                    for (taskReportInfo in allExeTaskInfoList) {
                        val mCreateStack = taskReportInfo.createStack
                        val mRunStackTrace = taskReportInfo.runStack
                        if (mCreateStack != null) {
                            writeDumpLine(dumpFile, "1, executingTask, task_name：" + taskReportInfo.taskName
                                    + ", taskId = " + taskReportInfo.taskId
                                    + ", priority = " + taskReportInfo.taskPriority.name
                                    + ", fromReject = " + taskReportInfo.isFromReject
                                    + ", 创建堆栈：\n" + XYThreadUtils.getStackTraceString(mCreateStack))
                        }
                        if (mRunStackTrace != null) {
                            writeDumpLine(dumpFile, "1, executingTask, task_name：" + taskReportInfo.taskName
                                    + ", taskId = " + taskReportInfo.taskId
                                    + ", priority = " + taskReportInfo.taskPriority.name
                                    + ", fromReject = " + taskReportInfo.isFromReject
                                    + ", 运行堆栈：\n" + XYThreadUtils.getStackTraceString(mRunStackTrace))
                        }
                    }

                    writeDumpLine(dumpFile, "1, allWaitTaskInfoList.size = ${allWaitTaskInfoList.size}")
                    writeDumpLine(dumpFile, "1, 正在排队的任务的堆栈如下：")
                    // Waiting entries have not started yet, so only their creation stack is
                    // printed.
                    for (taskReportInfo in allWaitTaskInfoList) {
                        val mCreateStackTrace = taskReportInfo.createStack
                        if (mCreateStackTrace != null) {
                            writeDumpLine(dumpFile, "1, waitingTask, task_name：" + taskReportInfo.taskName
                                    + ", taskId = " + taskReportInfo.taskId
                                    + ", priority = " + taskReportInfo.taskPriority.name
                                    + ", 创建堆栈：\n" + XYThreadUtils.getStackTraceString(mCreateStackTrace))
                        }
                    }

                    writeDumpLine(dumpFile, "\n\n\n----------------------------------------------------------\n\n\n")
                }

                //未指定线程池时只输出全局的任务信息, 压缩后上传
                if (threadPoolName.isEmpty()) {
                    // With an empty pool name the pattern yields dump_pool_task_info__, then a
                    // millisecond timestamp from dateFormat, then .zip. Repeated dumps therefore
                    // get separate archives while the text file name stays fixed.
                    val outPutFileName2 = DUMP_POOL_TASK_INFO_ZIP_OUTPUT_FULL_FILE_NAME_SUFFIX.format(threadPoolName, dateFormat.format(Date()))
                    val zipDumpFile2 = File(dumpTaskInfoParentFolder, outPutFileName2)
                    // The archive is made before the closing marker is written. That marker
                    // reaches only the log and the text file, which is deleted right after, so the
                    // archive ends with section 1.
                    FileUtils.zipFile(dumpFile.absolutePath, zipDumpFile2.absolutePath)

                    writeDumpLine(dumpFile, "----------------------------->>>>  dumpAllTaskInfo(), 结束打印所有任务信息  <<<<-----------------------------")
                    dumpFile.delete()

                    // uploadAction receives the pool name and the bare archive file name, which is
                    // relative to getDumpTaskInfoParentFolder(). It is skipped when zipping
                    // produced no file or an empty one.
                    if (zipDumpFile2.exists() && zipDumpFile2.length() > 0) {
                        uploadAction.invoke(threadPoolName, outPutFileName2)
                    }
                    // This ends the whole background task, so the "finish" log line at the bottom
                    // is not written on the empty-name path.
                    return@runTask
                }

                // Section 2, prefixed "2,", uses the lists read straight from the pool's executing
                // map and queue at call time. It can therefore list a different set of tasks than
                // section 1.
                writeDumpLine(dumpFile, "2, 开始打印线程池自身保存的任务信息, threadPoolName = $threadPoolName, reason = $reason")
                writeDumpLine(dumpFile, formatExecutingTaskSummary(threadPoolName, allExeTaskInQueue, 2))
                writeDumpLine(dumpFile, "-----------------------------")
                writeDumpLine(dumpFile, formatWaitingTaskSummary(threadPoolName, allTaskInQueue, 2))
                writeDumpLine(dumpFile, "-----------------------------")

                val allExeTaskInfoList2 = getAllExeTaskInfo(allTaskInMap)
                val allWaitTaskInfoList2 = getAllWaitTaskInfo(allTaskInMap)

                // The counts printed here are the sizes of the pool-side lists.
                writeDumpLine(dumpFile, "2, allExeTaskInfoList.size = ${allExeTaskInQueue.size}")
                writeDumpLine(dumpFile, "2, 正在执行的任务的创建堆栈如下：")
                // getExecutingTaskReportInfoListFromThreadPoolQueue copies only each task's
                // creation stack into these records.
                for (taskReportInfo in allExeTaskInQueue) {
                    val mCreateStackTrace = taskReportInfo.createStack
                    val mRunStackTrace = taskReportInfo.runStack
                    if (mCreateStackTrace != null) {
                        writeDumpLine(dumpFile, "2, executingTask, task_name：" + taskReportInfo.taskName
                                + ", taskId = " + taskReportInfo.taskId
                                + ", priority = " + taskReportInfo.taskPriority.name
                                + ", 创建堆栈：\n" + XYThreadUtils.getStackTraceString(mCreateStackTrace))
                    }
                    if (mRunStackTrace != null) {
                        writeDumpLine(dumpFile, "2, executingTask, task_name：" + taskReportInfo.taskName
                                + ", taskId = " + taskReportInfo.taskId
                                + ", 运行堆栈：\n" + XYThreadUtils.getStackTraceString(mRunStackTrace))
                    }
                }

                writeDumpLine(dumpFile, "2, allWaitTaskInfoList.size = ${allTaskInQueue.size}")
                writeDumpLine(dumpFile, "2, 正在排队的任务的堆栈如下：")
                for (taskReportInfo in allTaskInQueue) {
                    val mCreateStackTrace = taskReportInfo.createStack
                    if (mCreateStackTrace != null) {
                        writeDumpLine(dumpFile, "2, waitingTask, task_name：" + taskReportInfo.taskName
                                + ", taskId = " + taskReportInfo.taskId
                                + ", 创建堆栈：\n" + XYThreadUtils.getStackTraceString(mCreateStackTrace))
                    }
                }

                // This uses the same archive pattern as the empty-name case, filled with the pool
                // name. Pool "io" gives dump_pool_task_info_io_, then the timestamp, then .zip.
                val outPutFullFileName = DUMP_POOL_TASK_INFO_ZIP_OUTPUT_FULL_FILE_NAME_SUFFIX.format(threadPoolName, dateFormat.format(Date()))
                val zipDumpFile = File(dumpTaskInfoParentFolder, outPutFullFileName)
                FileUtils.zipFile(dumpFile.absolutePath, zipDumpFile.absolutePath)

                // The closing marker again follows zipping, so the archive lacks it. The text file
                // is then deleted, so the next dump for this pool starts a new file.
                writeDumpLine(dumpFile, "----------------------------->>>>  dumpAllTaskInfo(), 结束打印所有任务信息  <<<<-----------------------------")
                dumpFile.delete()

                // The upload callback runs inside the synchronized block, on the dump task's
                // thread, before the lock is released.
                if (zipDumpFile.exists() && zipDumpFile.length() > 0) {
                    uploadAction.invoke(threadPoolName, outPutFullFileName)
                }
            }
            // This line is reached only on the named-pool path. The empty-name path and the early
            // exits return before it.
            XhsThreadLog.logInfo("dumpAllTaskInfo finish")
        }
    }

    /**
     * 获取当前taskInfoMap中的所有正在执行的任务
     */
    fun getAllExeTaskInfo(taskMap: ConcurrentHashMap<Int, TaskReportInfo>): ArrayList<TaskReportInfo> {
        // Keeps entries that have started (startExeTimeMs above 0) and orders them oldest start
        // first. For example, starts of 900 and 400 come back as 400, 900. Waiting entries carry
        // -1 from addTaskInfo. An entry holding exactly 0 appears in neither this list nor
        // getAllWaitTaskInfo's.
        val allExeTasks = ArrayList<TaskReportInfo>()
        if (!taskMap.isEmpty()) {
            for ((_, value) in taskMap) {
                if (value.startExeTimeMs > 0) {
                    allExeTasks.add(value)
                }
            }
        }
        //按照startExeTime正序排序
        if (allExeTasks.size > 1) {
            allExeTasks.sortBy { it.startExeTimeMs }
        }
        return allExeTasks
    }

    /**
     * 格式化所有正在执行的任务信息
     */
    fun formatExecutingTaskDetails(threadPoolName: String, taskReportInfoList: ArrayList<TaskReportInfo>, indexPrefix: Int): String {
        // Writes a full line for each running entry, with wait time, elapsed execution time, state
        // and executing thread; indexPrefix tags every line with its section number. An empty list
        // still yields the header with totalNum = 0.
        val sb = StringBuilder()
        sb.append("$indexPrefix, $threadPoolName 线程池执行的任务信息：totalNum = ${taskReportInfoList.size}\n")
        for (taskReportInfo in taskReportInfoList) {
            sb.append("$indexPrefix, task_name: " + taskReportInfo.taskName
                    + ", taskId = " + taskReportInfo.taskId
                    + ", priority = " + taskReportInfo.taskPriority.name
                    + ", wait_time：" + taskReportInfo.waitTimeMs + "ms"
                    + ", exe_time = " + taskReportInfo.exeDurationMs + "ms"
                    + ", state = " + taskReportInfo.taskState
                    + ", exeThreadName = " + taskReportInfo.exeThreadName
                    + ", exeThreadId = " + taskReportInfo.exeThreadId
                    + ", fromReject = " + taskReportInfo.isFromReject
                    + "\n")
        }
        return sb.toString()
    }

    //获取执行中的任务详细信息追加至dump文件里面
    fun formatExecutingTaskSummary(threadPoolName: String, taskReportInfoList: ArrayList<TaskReportInfo>, indexPrefix: Int): String {
        // A shorter variant used for the pool-side section. It omits wait time, state and the
        // executing thread.
        val sb = StringBuilder()
        sb.append("$indexPrefix, $threadPoolName 线程池执行的任务信息：totalNum = ${taskReportInfoList.size}\n")
        for (taskReportInfo in taskReportInfoList) {
            sb.append("$indexPrefix, task_name：" + taskReportInfo.taskName
                    + ", taskId = " + taskReportInfo.taskId
                    + ", priority = " + taskReportInfo.taskPriority.name
                    + ", exe_time：" + taskReportInfo.exeDurationMs + "ms"
                    + ",  fromReject = " + taskReportInfo.isFromReject
                    + "\n")
        }
        return sb.toString()
    }

    /**
     * Adds one execution-time sample for a task name within a pool, creating the per-pool map and
     * the per-task list on first use. Pools outside monitoredPoolNames are ignored. The whole
     * method holds the object's monitor, which is what guards the inner HashMap.
     */
    @Synchronized
    fun recordExeTime(threadPoolName: String, taskName: String, exeTime: Int) {
        if (!LightExecutor.isTaskReportEnabled()) {
            return
        }
        if (!isMonitoredPool(threadPoolName)) {
            return
        }
        //获取当前线程池的任务耗时统计表
        var executePoolMap = monitorTaskExeTimeMap[threadPoolName]
        if (executePoolMap == null) {
            executePoolMap = HashMap()
            // putIfAbsent returns the map already stored for this pool if there is one, and that
            // map is then used instead of the new empty one.
            val preExecutePoolMap = monitorTaskExeTimeMap.putIfAbsent(threadPoolName, executePoolMap)
            if (preExecutePoolMap != null) {
                executePoolMap = preExecutePoolMap
            }
        }
        //获取当前任务对应的统计信息
        var executeList = executePoolMap[taskName]
        if (executeList == null) {
            // New lists are constructed with Int.MAX_VALUE and 300. The sum, average, max, count
            // and greaterThanThresholdRatio read back in getMonitorTaskExeTimeMap all come from
            // this object.
            executeList = StatMaxSizeList(Int.MAX_VALUE, 300)
            executePoolMap[taskName] = executeList
        }
        //统计当前任务的执行耗时
        executeList.add(exeTime)
    }

    /**
     * Flattens the statistics into one TaskExeTimeInfo per task name, grouped by pool in iteration
     * order. This is the shape saveTaskInfo serializes and loadSavedThreadPoolApmInfo parses back.
     * It holds the same monitor as recordExeTime, so no sample is added while a list is read. A
     * pool with an empty map still gets a key with an empty list.
     */
    @Synchronized
    fun getMonitorTaskExeTimeMap(): LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> {
        val allTaskInfoMap = LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>()
        val iterator = monitorTaskExeTimeMap.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val threadPoolName = next.key
            val executePoolMap = next.value
            val taskTimeInfoList = ArrayList<TaskExeTimeInfo>()
            allTaskInfoMap[threadPoolName] = taskTimeInfoList

            for ((taskName, executeList) in executePoolMap) {
                val taskExeTimeInfo = TaskExeTimeInfo(taskName, threadPoolName, 2)
                if (executeList != null) {
                    // The running sum is widened to Long for totalTime, and the ratio is narrowed
                    // to Float for longRatio.
                    taskExeTimeInfo.totalTime = executeList.sum.toLong()
                    taskExeTimeInfo.avgTime = executeList.averageValue
                    taskExeTimeInfo.maxTime = executeList.maxValue
                    taskExeTimeInfo.totalNum = executeList.totalCount
                    taskExeTimeInfo.longRatio = executeList.greaterThanThresholdRatio.toFloat()
                }
                taskTimeInfoList.add(taskExeTimeInfo)
            }
        }
        return allTaskInfoMap
    }

    /**
     * 过滤得到所有等待中的任务列表.
     */
    fun getAllWaitTaskInfo(taskMap: ConcurrentHashMap<Int, TaskReportInfo>): ArrayList<TaskReportInfo> {
        // Keeps entries that have not started (startExeTimeMs below 0, the -1 set by addTaskInfo).
        // onTaskStarted overwrites that value with an uptime, which moves the entry to the
        // executing list. The result is sorted by ascending taskId, so ids 7, 3, 5 come out as 3,
        // 5, 7.
        val allWaitTasks = ArrayList<TaskReportInfo>()
        if (!taskMap.isEmpty()) {
            for ((_, value) in taskMap) {
                if (value.startExeTimeMs < 0) {
                    allWaitTasks.add(value)
                }
            }
        }
        //按照任务ID正序排序
        if (allWaitTasks.size > 1) {
            allWaitTasks.sortBy { it.taskId }
        }
        return allWaitTasks
    }

    //获取等待执行的任务的详细信息追加至dump文件里面
    fun formatWaitingTaskDetails(threadPoolName: String, taskReportInfoList: ArrayList<TaskReportInfo>, indexPrefix: Int): String {
        // Waiting lines for the record-map section include state, which addTaskInfo sets to
        // INQUEUE.
        val sb = StringBuilder()
        sb.append("$indexPrefix, $threadPoolName 线程池等待的任务信息：totalNum = ${taskReportInfoList.size}\n")
        for (taskReportInfo in taskReportInfoList) {
            sb.append("$indexPrefix, task_name：" + taskReportInfo.taskName
                    + ", taskId = " + taskReportInfo.taskId
                    + ", state = " + taskReportInfo.taskState
                    + ", priority = " + taskReportInfo.taskPriority.name
                    + ", wait_time：" + taskReportInfo.waitTimeMs + "ms"
                    + ", fromReject = " + taskReportInfo.isFromReject
                    + "\n")
        }
        return sb.toString()
    }

    //获取等待执行的任务的详细信息追加至dump文件里面
    fun formatWaitingTaskSummary(threadPoolName: String, taskReportInfoList: ArrayList<TaskReportInfo>, indexPrefix: Int): String {
        // Pool-side waiting lines carry the same fields as formatWaitingTaskDetails except state.
        val sb = StringBuilder()
        sb.append("$indexPrefix, $threadPoolName 线程池等待的任务信息：totalNum = ${taskReportInfoList.size}\n")
        for (taskReportInfo in taskReportInfoList) {
            sb.append("$indexPrefix, task_name：" + taskReportInfo.taskName
                    + ", taskId = " + taskReportInfo.taskId
                    + ", priority = " + taskReportInfo.taskPriority.name
                    + ", wait_time：" + taskReportInfo.waitTimeMs + "ms"
                    + ", fromReject = " + taskReportInfo.isFromReject
                    + "\n")
        }
        return sb.toString()
    }

    /**
     * Builds records from the pool's own map of running tasks instead of taskInfoMap. It returns
     * an empty list when reporting is off or when the named pool is not a LightThreadPoolExecutor,
     * so section 2 is then empty.
     */
    fun getExecutingTaskReportInfoListFromThreadPoolQueue(threadPoolName: String): ArrayList<TaskReportInfo> {
        if (!LightExecutor.isTaskReportEnabled()) {
            return ArrayList()
        }
        val threadPool: IThreadPool? = XYThreadHelper.getThreadPool(threadPoolName)
        if (threadPool !is LightThreadPoolExecutor<*>) {
            XhsThreadLog.logWarning("getExecutingTaskReportInfoListFromThreadPoolQueue, threadPool is not LightThreadPoolExecutor<*>, threadPool = $threadPool, threadPoolName = $threadPoolName")
            return ArrayList()
        }
        val allExeTaskList = ArrayList<TaskReportInfo>()
        // The pool object's monitor is held only while copying; sorting happens after it is
        // released.
        synchronized(threadPool) {
            for (task in threadPool.mExecutingTaskMap.values) {
                // Nanosecond timestamps are divided by 1,000,000 to give milliseconds, so
                // 5,000,000,000 ns becomes 5000 ms. Each record keeps the task's own priority and
                // reject flag.
                val taskReportInfo = TaskReportInfo(threadPoolName, task.taskName, task.taskId
                        , task.taskPriority, task.taskTimeInfo.createTimeNanos / 1000000, task.taskTimeInfo.startExeTimeNanos / 1000000, task.isFromReject)
                taskReportInfo.createStack = task.mCreateStack
                XhsThreadLog.logDebug("getExecutingTaskReportInfoListFromThreadPoolQueue, it.mCreateStack = ${task.mCreateStack}")
                allExeTaskList.add(taskReportInfo)
            }
        }
        //按照任务ID正序排序
        if (allExeTaskList.size > 1) {
            // Running tasks are ordered by ascending taskId, not by start time as in
            // getAllExeTaskInfo.
            allExeTaskList.sortBy { it.taskId }
        }
        return allExeTaskList
    }

    /**
     * 获取等待调度执行的任务详细信息.
     */
    fun getWaitingTaskReportInfoListFromThreadPoolQueue(threadPoolName: String): ArrayList<TaskReportInfo> {
        // Walks the queue returned by cloneThreadPoolTaskQueue and turns each XYFutureTask into a
        // record whose startExeTimeMs is -1. Other Runnable types are logged and skipped. The list
        // keeps the queue's iteration order and is not sorted.
        if (!LightExecutor.isTaskReportEnabled()) {
            return ArrayList()
        }
        val threadPool: IThreadPool? = XYThreadHelper.getThreadPool(threadPoolName)
        if (threadPool !is LightThreadPoolExecutor<*>) {
            XhsThreadLog.logWarning("getWaitingTaskReportInfoListFromThreadPoolQueue, threadPool is not LightThreadPoolExecutor<*>, threadPool = $threadPool, threadPoolName = $threadPoolName")
            return ArrayList()
        }
        // A null queue ends the call with an empty list and a warning.
        val taskQueue: Iterable<Runnable>? = threadPool.cloneThreadPoolTaskQueue()
        if (taskQueue == null) {
            XhsThreadLog.logWarning("cloneThreadPoolTaskQueue, taskQueue is null")
            return ArrayList()
        }

        val allTaskInQueue = taskQueue.iterator()
        val clonedTaskList = ArrayList<TaskReportInfo>()
        var taskReportInfo: TaskReportInfo
        var runnable: Runnable
        while (allTaskInQueue.hasNext()) {
            runnable = allTaskInQueue.next()
            if (runnable is XYFutureTask<*>) {
                taskReportInfo = TaskReportInfo(threadPoolName, runnable.getTaskName(), runnable.getTaskId()
                        , runnable.taskPriority, runnable.taskTimeInfo.createTimeNanos / 1000000, -1, runnable.isFromReject)
                XhsThreadLog.logDebug("getWaitingTaskReportInfoListFromThreadPoolQueue, it.mCreateStack = ${runnable.mCreateStack}")
                taskReportInfo.createStack = runnable.mCreateStack
                clonedTaskList.add(taskReportInfo)
            } else {
                XhsThreadLog.logWarning("cloneThreadPoolTaskQueue, taskQueue contains non XYFutureTask: ${runnable.javaClass.name}")
            }
        }
        XhsThreadLog.logInfo("allTaskInQueue.size = ${clonedTaskList.size}")
        return clonedTaskList
    }

    /**
     * Turns a waiting record into a running one. Ids never registered through addTaskInfo while
     * reporting was on are ignored. Unlike the other mutators, it does not take the object's
     * monitor and only changes fields of the existing entry.
     */
    fun onTaskStarted(taskId: Int) {
        if (!LightExecutor.isTaskReportEnabled()) {
            return
        }
        val taskReportInfo = taskInfoMap[taskId]
        if (taskReportInfo != null) {
            //1、更新任务等待耗时
            taskReportInfo.updateWaitTime()
            //2、更新最新一次运行时候的状态
            taskReportInfo.taskState = XYTaskState.RUNNING
            //3、重新更新开始执行时间
            taskReportInfo.startExeTimeMs = SystemClock.uptimeMillis()
            // The thread name and id come from Thread.currentThread(), so this must be called on
            // the worker thread that runs the task for them to describe that thread.
            taskReportInfo.exeThreadName = Thread.currentThread().name //记录任务执行线程名称
            taskReportInfo.exeThreadId = Thread.currentThread().id //记录任务执行线程id
            if (LightExecutor.isRecordTaskStackEnabled()) {
                // Constructing a Throwable records the current call stack without throwing it,
                // capturing where the task actually runs.
                val runStack = Throwable()
                //4、开启堆栈记录时保存运行堆栈
                taskReportInfo.runStack = runStack
            }
        }
    }

    /**
     * Sets the record to COMPLETE and removes it in one locked step, so later dumps no longer show
     * it. An unknown id leads only to a removal that changes nothing.
     */
    fun onTaskCompleted(taskId: Int) {
        if (!LightExecutor.isTaskReportEnabled()) {
            return
        }
        synchronized(this) {
            val taskReportInfo = taskInfoMap[taskId]
            if (taskReportInfo != null) {
                taskReportInfo.taskState = XYTaskState.COMPLETE
            }
            taskInfoMap.remove(taskId)
        }
    }

    /**
     * Drops a record without touching its state, holding the same monitor as the other removals.
     */
    fun removeTaskInfo(taskId: Int) {
        if (!LightExecutor.isTaskReportEnabled()) {
            return
        }
        synchronized(this) {
            taskInfoMap.remove(taskId)
        }
    }

    /**
     * Decides which saved statistics are worth reporting: a task needs at least 5 recorded
     * executions. For example, totalNum 5 qualifies and 4 does not. Debug builds log each
     * decision.
     */
    fun isTargetTaskExeTimeInfo(taskExeTimeInfo: TaskExeTimeInfo): Boolean {
        val totalNum = taskExeTimeInfo.totalNum
        var isTarget = false
        if (totalNum >= 5) {
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logDebug("isTargetTaskExeTimeInfo, 1, totalTaskNum = $totalNum, taskName = ${taskExeTimeInfo.taskName} 是目标任务")
            }
            isTarget = true
        } else {
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logDebug("isTargetTaskExeTimeInfo, 2, totalTaskNum = $totalNum, taskName = ${taskExeTimeInfo.taskName} 不是目标任务")
            }
        }
        return isTarget
    }

    /**
     * Registers a task as waiting, with state INQUEUE, creation time taken from uptime
     * milliseconds, and startExeTimeMs -1. An empty name is stored as NOT_SET. The recorded pool
     * name is always the default pool's. A second call with the same id replaces the earlier
     * record.
     */
    fun addTaskInfo(taskName: String, taskId: Int, taskPriority: XYTaskPriority, fromReject: Boolean = false) {
        if (!LightExecutor.isTaskReportEnabled()) {
            return
        }
        val fixedTaskName = if (taskName.isEmpty()) "NOT_SET" else taskName
        val taskReportInfo = TaskReportInfo(ThreadPoolConfigManager.getDefaultPoolName(), fixedTaskName, taskId, taskPriority
                , SystemClock.uptimeMillis(), -1, fromReject)
        taskReportInfo.taskState = XYTaskState.INQUEUE
        // The creation stack is captured here, on the submitting thread, and only when stack
        // recording is on.
        if (LightExecutor.isRecordTaskStackEnabled()) {
            val createStack = Throwable()
            taskReportInfo.createStack = createStack
        }
        synchronized(this) {
            taskInfoMap[taskId] = taskReportInfo
        }
    }

    /**
     * Queues the load of saved statistics after a 3000 ms delay and hands saveTaskInfo to
     * LightExecutor.scheduleTask, both as TaskType.NEW_THREAD. The two jobs share
     * currentTaskInfoFile.
     */
    fun init() {
        LightExecutor.postDelayed("reportSavedThreadPoolApmInfo", TaskType.NEW_THREAD, 3000L) {
            loadSavedThreadPoolApmInfo()
        }
        LightExecutor.scheduleTask("saveTaskExeTimeInfo", TaskType.NEW_THREAD) {
            saveTaskInfo()
        }
    }

    /**
     * 读取上次保存于当前任务信息文件中的数据, 筛选出各线程池中执行次数最多的前50个任务并上报.
     */
    @WorkerThread
    fun loadSavedThreadPoolApmInfo() {
        // Both enableReportSavedApmInfo and task reporting must be on; otherwise the file is left
        // in place for a later call.
        if (!LightExecutor.enableReportSavedApmInfo) {
            return
        }
        if (!LightExecutor.isTaskReportEnabled()) {
            return
        }
        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logInfo("TaskReporter.loadSavedThreadPoolApmInfo(), 1")
        }

        if (!currentTaskInfoFile.exists()) {
            return
        }
        //读取文件内容
        val taskTimeInfoStr = FileIOUtils.readFileToString(currentTaskInfoFile)

        // The read happens outside the lock and the delete inside it; saveTaskInfo holds this same
        // monitor while writing. The file is removed before parsing, so content that fails to
        // parse is lost and not retried.
        synchronized(this) {
            //读取完成之后，删除原文件
            currentTaskInfoFile.delete()
        }

        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logInfo("TaskReporter.loadSavedThreadPoolApmInfo(), 2, taskTimeInfoStr = $taskTimeInfoStr")
        }
        // Null or empty content ends the load here, after the file is already gone.
        if (taskTimeInfoStr == null || taskTimeInfoStr.isEmpty()) {
            return
        }
        try {
            //将读取的数据转换成对象
            val type = object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type
            // Parses the content back into the pool-to-list shape that getMonitorTaskExeTimeMap
            // produces. Any failure in parsing or reporting is caught below and only logged.
            val allTaskInfoMap: LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> = GsonUtils.gson.fromJson(taskTimeInfoStr, type)
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logInfo("TaskReporter.loadSavedThreadPoolApmInfo(), 3, allTaskInfoMap.size = ${allTaskInfoMap.size}")
            }
            if (allTaskInfoMap.size > 0) {
                val topTaskExeTimeMap = getTopTaskExeTimeMapForMonitorTask(allTaskInfoMap)
                val topTaskExeTimeMapJonStr = if (topTaskExeTimeMap == null) {
                    "null"
                } else {
                    GsonUtils.gson.toJson(topTaskExeTimeMap, object : TypeToken<ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>>() {}.type)
                }
                if (XYUtilsCenter.isDebug) {
                    XhsThreadLog.logInfo("TaskReporter.loadSavedThreadPoolApmInfo(), 4, topTaskExeTimeMapJonStr = $topTaskExeTimeMapJonStr")
                }
                // Only a non-empty result is passed to reportTaskApm. Pools where no task reached
                // 5 executions are already left out.
                if (topTaskExeTimeMap.size > 0) {
                    reportTaskApm(topTaskExeTimeMap)
                }
            }
            allTaskInfoMap.clear()
        } catch (t: Throwable) {
            t.printStackTrace()
            XhsThreadLog.logE(t)
        }
    }

    /**
     * For each pool, keeps the tasks that pass isTargetTaskExeTimeInfo, sorts them by totalNum
     * descending and takes at most TOP_THREAD_NUM. For example, 80 qualifying tasks yield 50 and
     * 12 yield 12. Pools with an empty list or no qualifying task get no key. The kept items go
     * into a HashSet, so iteration no longer follows the count order.
     */
    fun getTopTaskExeTimeMapForMonitorTask(allTaskInfoMap: LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>): ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>> {
        val topTaskExeTimeMap = ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>()
        for ((threadPoolName, taskTimeInfoList) in allTaskInfoMap) {
            if (taskTimeInfoList.size == 0) {
                continue
            }
            val targetList = ArrayList<TaskExeTimeInfo>()
            for (taskExeTimeInfo in taskTimeInfoList) {
                if (isTargetTaskExeTimeInfo(taskExeTimeInfo)) {
                    targetList.add(taskExeTimeInfo)
                }
            }
            if (XYUtilsCenter.isDebug) {
                XhsThreadLog.logInfo("getTopTaskExeTimeMapForMonitorTask, threadPoolName = $threadPoolName, targetList.size = ${targetList.size}")
            }
            if (targetList.size == 0) {
                continue
            }

            //按照总任务数量逆序排序，现取前50个任务
            val sortedByDescendingList = targetList.sortedByDescending { it.totalNum }
            // min keeps the end index within range when fewer than 50 tasks qualify.
            val topList = sortedByDescendingList.subList(0, min(TOP_THREAD_NUM, sortedByDescendingList.size))
            for (taskExeTimeInfo in topList) {
                // The flag is set on the parsed objects themselves, which are the same objects
                // reportTaskApm later passes to the callback.
                taskExeTimeInfo.isAborted = true
            }

            val topSet = HashSet<TaskExeTimeInfo>()
            topSet.addAll(topList)
            topTaskExeTimeMap[threadPoolName] = topSet
        }
        return topTaskExeTimeMap
    }

    /**
     * 上报各线程池的top任务耗时信息.
     */
    fun reportTaskApm(allTaskMap: ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>) {
        // Sends every task of every pool individually to the library callback, with null as the
        // second argument; the callback is fetched again for each task. Debug builds also log each
        // task as pretty JSON.
        for (allTaskSet in allTaskMap.values) {
            for (task in allTaskSet) {
                val callback: ThreadLibCallback = LightExecutor.getThreadLibCallback()
                callback.reportTopTask(task, null)
                if (XYUtilsCenter.isDebug) {
                    val taskJsonStr = GsonUtils.gsonPretty.toJson(task, object : TypeToken<TaskExeTimeInfo>() {}.type)
                    XhsThreadLog.logInfo("TaskReporter.reportTaskApm(), taskExeTimeInfo = $taskJsonStr")
                }
            }
        }
    }

    /**
     * Overwrites currentTaskInfoFile with the current statistics as JSON. It runs only after the
     * app has been in use for at least 200 seconds in release builds (0 in debug), so 150 seconds
     * in release skips the save. It also requires at least one monitored pool to have recorded a
     * time. There is no check here on whether task reporting is enabled.
     */
    fun saveTaskInfo() {
        val appUseTimeInSeconds = XYThreadHelper.appUseTimeInSeconds
        val appUseTimeLongEnough = (if (XYUtilsCenter.isDebug) 0 else 200) <= appUseTimeInSeconds
        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logInfo("TaskReporter.saveTaskInfo(), 1, monitorTaskExeTimeMap.size = ${monitorTaskExeTimeMap.size}, appUseTimeLongEnough = $appUseTimeLongEnough, XYThreadHelper.getAppUseTimeInSeconds() = ${XYThreadHelper.appUseTimeInSeconds}")
        }
        if (!appUseTimeLongEnough || monitorTaskExeTimeMap.size == 0) {
            return
        }
        if (XYUtilsCenter.isDebug) {
            XhsThreadLog.logInfo("TaskReporter.saveTaskInfo(), 2")
        }
        // The snapshot is built under the monitor inside getMonitorTaskExeTimeMap, which is then
        // released. The monitor is taken again only around the write.
        val allTaskInfo = getMonitorTaskExeTimeMap()
        val taskTimeInfoJsonStr: String?
        taskTimeInfoJsonStr = if (allTaskInfo == null) {
            "null"
        } else {
            GsonUtils.gson.toJson(allTaskInfo, object : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>() {}.type)
        }
        synchronized(this) {
            // Written under the monitor that loadSavedThreadPoolApmInfo holds while deleting, so a
            // write and a delete never overlap.
            FileIOUtils.writeStringToFile(currentTaskInfoFile, taskTimeInfoJsonStr)
        }
    }

    /**
     * 任务取消时，从任务容器中移除.
     */
    fun cancelTask(taskId: Int) {
        // Works like onTaskCompleted, but sets the record to CANCELED before removing it.
        if (!LightExecutor.isTaskReportEnabled()) {
            return
        }
        synchronized(this) {
            val taskReportInfo = taskInfoMap[taskId]
            if (taskReportInfo != null) {
                taskReportInfo.taskState = XYTaskState.CANCELED
            }
            taskInfoMap.remove(taskId)
        }
    }

    /**
     * An exact, case-sensitive match against the names read from ThreadPoolConfigManager when the
     * object was initialized.
     */
    fun isMonitoredPool(threadPoolName: String): Boolean {
        return monitoredPoolNames.contains(threadPoolName)
    }
}

/**
 * This prefix begins every dump file name. The cleanup in dumpAllTaskInfo matches on it without
 * the trailing underscore.
 */
private const val DUMP_POOL_TASK_INFO_ZIP_FILE_NAME_PREFIX = "dump_pool_task_info_"
/**
 * The file name resolved through FilePathManager for the saved statistics.
 */
private const val CURRENT_TASK_INFO_FILE_NAME = "current_task_info.txt"

/**
 * dump信息文件名称与对应的压缩文件名称
 */
private const val DUMP_POOL_TASK_INFO_ZIP_OUTPUT_FILE_NAME_SUFFIX = "${DUMP_POOL_TASK_INFO_ZIP_FILE_NAME_PREFIX}%s.txt"
/**
 * Both constants are complete format patterns. The first takes the pool name for the text dump;
 * this one takes the pool name and a dateFormat timestamp for the zip archive.
 */
private const val DUMP_POOL_TASK_INFO_ZIP_OUTPUT_FULL_FILE_NAME_SUFFIX = "${DUMP_POOL_TASK_INFO_ZIP_FILE_NAME_PREFIX}%s_%s.zip"
/**
 * The most tasks per pool that getTopTaskExeTimeMapForMonitorTask keeps for reporting.
 */
private const val TOP_THREAD_NUM = 50
