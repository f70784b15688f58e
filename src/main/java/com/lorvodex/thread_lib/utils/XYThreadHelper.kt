/*
 * Maps run types to pools, looks up pools and queues by name, and copies each pool's counters into
 * report objects for APM, local display and logging. The collector methods walk the pool lists
 * held by XYThreadPools, iterating a clone of each. They pass every pool to the build method for
 * its kind, LightThreadPoolExecutor or LightScheduledThreadPoolExecutor. The log methods call
 * those collectors and print a header with process thread counts, then one line per pool. Two
 * collectors are @Synchronized on this object, and collectors log any error and return whatever
 * they gathered before it.
 */
package com.lorvodex.thread_lib.utils

import android.widget.Toast
import com.lorvodex.thread_lib.apm.MonitorPerformanceTask
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolApmInfo
import com.lorvodex.thread_lib.callback.AppLifecycle
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.config.ThreadPoolConst
import com.lorvodex.thread_lib.debug.ThreadPoolWaitInfo
import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.task.XYScheduledFutureTask
import com.lorvodex.thread_lib.thread_pool.IThreadPool
import com.lorvodex.thread_lib.thread_pool.LightScheduledThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.LocalThreadPoolInfo
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.conts.RunType
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Delayed
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

object XYThreadHelper {

    /**
     * Single-thread scheduler created on first access. Core timeout is allowed, so its thread
     * exits after 3 seconds idle and a new one starts with the next task.
     */
    private val scheduledThreadPool: ScheduledThreadPoolExecutor by lazy {
        (Executors.newScheduledThreadPool(1) as ScheduledThreadPoolExecutor).apply {
            setKeepAliveTime(3, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
        }
    }

    private val poolEnabledFlags = ConcurrentHashMap<String, Boolean>()

    /**
     * 线程池名称的集合
     */
    private val specialPoolNames = mutableSetOf<String>().apply {
        // Read once when XYThreadHelper is initialised, so later changes in
        // ThreadPoolConfigManager never reach this set. If two of these types hold the same name,
        // the set keeps one entry.
        val config = ThreadPoolConfigManager
        add(config.networkType)
        add(config.frescoIoType)
        add(config.connectionType)
        add(config.skynetType)
    }
    /**
     * 线程池名称的集合
     */
    private val configuredPoolNames =
        hashSetOf<String>().apply {
            // Built the same way, once at initialisation; it shares the connection, skynet and
            // frescoIo types with specialPoolNames and adds three more.
            val config = ThreadPoolConfigManager
            add(config.connectionType)
            add(config.skynetType)
            add(config.frescoIoType)
            add(config.newThreadType)
            add(config.ipDialType)
            add(config.socketConnType)
        }


    /**
     * The when is exhaustive over RunType, so a new enum value will not compile until it is mapped
     * here. IO and SHORT_IO both resolve to fifthPool and therefore share one pool.
     */
    @JvmStatic
    fun getPoolByRunType(type: RunType): LightThreadPoolExecutor<*> {
        return when (type) {
            RunType.BG -> XYThreadPools.eighthPool
            RunType.COMPUTATION -> XYThreadPools.fourthPool
            RunType.IO -> XYThreadPools.fifthPool
            RunType.SHORT_IO -> XYThreadPools.fifthPool
            RunType.LONG_IO -> XYThreadPools.sixthPool
            RunType.IMMEDIATE -> XYThreadPools.seventhPool
            RunType.SERIAL -> XYThreadPools.ninthPool
            RunType.NEW_THREAD -> XYThreadPools.sixteenthPool
        }
    }

    /**
     * 根据线程池名称获取对应的阻塞任务队列
     * @param threadPoolName 线程池名称
     * @return 该线程池的阻塞任务队列，若线程池不存在则返回null
     */
    @JvmStatic
    fun getQueueByPoolName(threadPoolName: String): BlockingQueue<*>? {
        val threadPool: IThreadPool? = getThreadPoolByName(threadPoolName)
        var queue: BlockingQueue<*>? = null
        // An unknown name yields null, and so does a registered pool of neither executor type,
        // since queue stays null past both checks.
        if (threadPool == null) return queue
        if (threadPool is LightThreadPoolExecutor<*>) {
            queue = threadPool.workQueue
        } else if (threadPool is LightScheduledThreadPoolExecutor) {
            queue = threadPool.queue
        }
        return queue
    }

    /**
     * 返回 ApmInfos 源数据
     */
    @Synchronized
    fun getApmInfosForAllPools(): List<ThreadPoolApmInfo> {
        // @Synchronized locks on XYThreadHelper, so concurrent calls run one at a time. Output
        // order is business executors, business scheduled, non-business executors, then
        // non-business scheduled, and only infos passing isValid are kept.
        val infos = arrayListOf<ThreadPoolApmInfo>()
        try {
            // Iterating a clone lets pools be added or removed elsewhere during the walk without
            // changing the collection this loop traverses.
            for (threadPool in XYThreadPools.businessExecutors.clone()) {
                val info = buildApmInfo(threadPool)
                if (info.isValid()) infos.add(info)
            }
            for (threadPool in XYThreadPools.businessScheduled.clone()) {
                val info = buildScheduledApmInfo(threadPool)
                if (info.isValid()) infos.add(info)
            }
            for (threadPool in XYThreadPools.nonBusinessExecutors.clone()) {
                val info = buildApmInfo(threadPool)
                if (info.isValid()) infos.add(info)
            }
            for (threadPool in XYThreadPools.nonBusinessScheduled.clone()) {
                val info = buildScheduledApmInfo(threadPool)
                if (info.isValid()) infos.add(info)
            }
        } catch (e: Exception) {
            // Any exception stops the walk and is logged, and the infos gathered before it are
            // still returned.
            XhsThreadLog.logException(e)
        }
        return infos
    }

    /**
     * 返回 Infos 源数据
     */
    fun getLocalInfosForNormalPools(): List<LocalThreadPoolInfo> {
        // Covers the business collections only. Unlike the APM collector, it keeps every entry
        // without a validity check, catches Throwable and is not synchronized.
        val infos = arrayListOf<LocalThreadPoolInfo>()
        try {
            for (threadPool in XYThreadPools.businessExecutors.clone()) {
                val info = buildPoolInfo(threadPool, threadPool.getPoolName())
                infos.add(info)
            }
            for (threadPool in XYThreadPools.businessScheduled.clone()) {
                val info = buildScheduledPoolInfo(threadPool, threadPool.getThreadPoolName())
                infos.add(info)
            }
        } catch (e: Throwable) {
            XhsThreadLog.logException(e)
        }
        return infos
    }

    /**
     * 返回 Infos 源数据
     */
    fun getWaitInfosForNormalPools(): List<ThreadPoolWaitInfo> {
        // Only business executors are reported, since buildWaitInfo accepts only
        // LightThreadPoolExecutor.
        val infos = arrayListOf<ThreadPoolWaitInfo>()
        try {
            for (threadPool in XYThreadPools.businessExecutors.clone()) {
                val info = buildWaitInfo(threadPool)
                infos.add(info)
            }
        } catch (e: Throwable) {
            XhsThreadLog.logException(e)
        }
        return infos
    }

    /**
     * 返回 Infos 源数据
     */
    @Synchronized
    fun getLocalInfosForComputationPools(): List<LocalThreadPoolInfo> {
        // Counterpart of getLocalInfosForNormalPools over the nonBusiness collections. It is
        // @Synchronized and catches Exception rather than Throwable, so Errors propagate to the
        // caller.
        val infos = arrayListOf<LocalThreadPoolInfo>()
        try {
            for (threadPool in XYThreadPools.nonBusinessExecutors.clone()) {
                val info = buildPoolInfo(threadPool, threadPool.getPoolName())
                infos.add(info)
            }
            for (threadPool in XYThreadPools.nonBusinessScheduled.clone()) {
                val info = buildScheduledPoolInfo(threadPool, threadPool.getThreadPoolName())
                infos.add(info)
            }
        } catch (e: Exception) {
            XhsThreadLog.logException(e)
        }
        return infos
    }

    /**
     * 返回 Infos 源数据
     */
    fun getWaitInfosForComputationPools(): List<ThreadPoolWaitInfo> {
        // Non-business executors only, for the same reason as getWaitInfosForNormalPools.
        val infos = arrayListOf<ThreadPoolWaitInfo>()
        try {
            for (threadPool in XYThreadPools.nonBusinessExecutors.clone()) {
                val info = buildWaitInfo(threadPool)
                infos.add(info)
            }
        } catch (e: Throwable) {
            XhsThreadLog.logException(e)
        }
        return infos
    }

    /**
     * 计算线程池扩容后的 coreThreadCount
     */
    fun calculateExpandedPoolSize(maxCoreThreadCount: Int): Int {
        // Non-positive input throws only while the app is in the foreground; in the background it
        // quietly returns 0.
        if (maxCoreThreadCount <= 0) {
            if (XYUtilsCenter.isForeground) {
                throw IllegalArgumentException("maxCoreThreadCount must greater than 0")
            } else {
                return 0
            }
        }
        // The result is the larger of three quarters of the input and input × cpuPoolSize / 8,
        // unless the latter exceeds the input, in which case the input is returned; integer
        // division truncates each term. Example: input 8 with cpuPoolSize 4 gives old 6, fg 4,
        // result 6. With cpuPoolSize 12, fg is 12 > 8, so the result is 8. The result never
        // exceeds the input.
        val oldCoreSize = maxCoreThreadCount * 3 / 4
        val fgCoreSize = maxCoreThreadCount * ThreadPoolConst.cpuPoolSize / 8
        var expandSize = maxCoreThreadCount
        if (fgCoreSize <= expandSize) {
            if (fgCoreSize < oldCoreSize) {
                expandSize = oldCoreSize
            } else {
                expandSize = fgCoreSize
            }
        }
        return expandSize
    }

    fun buildScheduledPoolInfo(
        threadPool: LightScheduledThreadPoolExecutor, threadPoolName: String
    ): LocalThreadPoolInfo {
        // Arguments are positional and must follow LocalThreadPoolInfo's constructor order. Queue
        // size is -1 when queue is null, and completedTaskCount is narrowed from Long to Int. The
        // literal 0 occupies the slot that buildPoolInfo fills with getRejectedCount.
        return LocalThreadPoolInfo(
            threadPoolName.substring(0),
            threadPool.corePoolSize,
            threadPool.corePoolSize,
            threadPool.poolSize,
            threadPool.largestPoolSize,
            threadPool.getKeepAliveTime(TimeUnit.SECONDS),
            threadPool.getConfiguredQueueSize(),
            threadPool.getQueueCapacity(),
            threadPool.getMonitorPeak(),
            threadPool.getMonitorMaxValue(),
            threadPool.getMonitorAverage(),
            threadPool.submittedTaskCount.get(),
            threadPool.getPeakQueueSize(),
            threadPool.getMonitorCount(),
            threadPool.getStatusCode(),
            0,
            threadPool.getAverageExecutionTime(),
            threadPool.getLastSampleIndex(),
            threadPool.maxExecutionTime,
            threadPool.queue?.size ?: -1,
            threadPool.getRunningTaskCount(),
            threadPool.completedTaskCount.toInt(),
            threadPool.getPendingTaskCount(),
            threadPool.slowTaskCount,
            threadPool.mediumTaskCount,
            threadPool.fastTaskCount,
            threadPool.getLoadFactor()
        )
    }

    fun <T : Runnable> buildPoolInfo(
        threadPool: LightThreadPoolExecutor<T>, threadPoolName: String
    ): LocalThreadPoolInfo {
        // Core and maximum sizes are capped at 999, so a maximum of Int.MAX_VALUE is reported as
        // 999. Argument order matches buildScheduledPoolInfo, with this pool's wait and run-time
        // counters in the matching slots.
        return LocalThreadPoolInfo(
            threadPoolName,
            if (threadPool.corePoolSize > 999) 999 else threadPool.corePoolSize,
            if (threadPool.maximumPoolSize > 999) 999 else threadPool.maximumPoolSize,
            threadPool.poolSize,
            threadPool.largestPoolSize,
            threadPool.getKeepAliveTime(TimeUnit.SECONDS),
            threadPool.getMaxQueueSize(),
            threadPool.getAverageWaitTime(),
            threadPool.getWaitTimePercentile(),
            threadPool.getMaxWaitTime(),
            threadPool.over200WaitRatio(),
            threadPool.getSubmittedTaskCount(),
            threadPool.getQueueSize(),
            threadPool.getLongWaitCount(),
            threadPool.getOver200WaitCount(),
            threadPool.getRejectedCount(),
            threadPool.getAverageRunTime(),
            threadPool.getRunTimePercentile(),
            threadPool.maxRunMs,
            threadPool.queue?.size ?: -1,
            threadPool.getRunningTaskCount(),
            threadPool.completedCount,
            threadPool.getTotalCount(),
            threadPool.runOver100,
            threadPool.run20To100,
            threadPool.runUnder20,
            threadPool.getLoadFactor()
        )
    }

    fun buildScheduledApmInfo(threadPool: LightScheduledThreadPoolExecutor): ThreadPoolApmInfo {
        // Copies the scheduled pool's counters into a new info field by field, capping
        // maxThreadNum at 999, then describes the pool's current task if it has one.
        val info = ThreadPoolApmInfo()
        info.threadPoolName = threadPool.getThreadPoolName()
        info.coreThreadNum = threadPool.corePoolSize
        info.curPoolSize = threadPool.poolSize
        info.maxThreadNum = if (threadPool.maximumPoolSize > 999) 999 else threadPool.maximumPoolSize
        info.largestThreadNum = threadPool.largestPoolSize
        info.keepAliveTime = threadPool.getKeepAliveTime(TimeUnit.SECONDS)
        info.maxQueueSize = threadPool.getConfiguredQueueSize()
        info.queueSize = threadPool.getCurrentQueueSize()
        info.avgWaitTime = threadPool.getQueueCapacity()
        info.avgWaitTimeForAllTask = threadPool.getMonitorTotal()
        info.longestWaitTime = threadPool.getMonitorMaxValue()
        info.allWaitRatio = threadPool.getMonitorLoad()
        info.longWaitRatio = threadPool.getMonitorAverage()
        info.veryLongWaitRatio = threadPool.getMonitorRatio()
        info.totalTaskNum = threadPool.submittedTaskCount.get()
        info.totalFgTaskNum = threadPool.sampledTaskCount
        info.largestTaskNumInQueue = threadPool.getCoreSize()
        info.allWaitTaskNum = threadPool.getMonitorMaxValue()
        info.longWaitTaskNum = threadPool.getMonitorCount()
        info.veryLongWaitTaskNum = threadPool.getKeepAliveSeconds()
        info.abortedTaskNum = threadPool.getBlockedTaskCount()
        info.avgExeTime = threadPool.getAverageExecutionTime()
        info.longestExeTime = threadPool.maxExecutionTime
        info.longExeTimeTaskNum = threadPool.slowTaskCount
        info.middleExeTimeTaskNum = threadPool.mediumTaskCount
        info.shortExeTimeTaskNum = threadPool.fastTaskCount
        info.longTaskRatio = threadPool.getLoadFactor()
        info.poolState = threadPool.getPoolState()
        info.expansionLevel = threadPool.getExpansionLevel()
        val currentRunnable: Runnable? = threadPool.getCurrentTask()

        // With no current task, the expansion fields stay as ThreadPoolApmInfo constructed them.
        if (currentRunnable != null) {
            // XYScheduledFutureTask is tested before the generic Delayed branch, so it reports its
            // own name and id rather than a class name.
            if (currentRunnable is XYScheduledFutureTask<*>) {
                info.expansionLongWaitTaskName = currentRunnable.getTaskName()
                info.expansionLongWaitTaskId = currentRunnable.getTaskId()
                // getDelay turns negative once a task is overdue, so the wait is the overdue time.
                // A delay of -350 ms gives 350, while 120 ms, not yet due, gives 0.
                val delayTime = currentRunnable.getDelay(TimeUnit.MILLISECONDS).toInt()
                if (delayTime >= 0) {
                    info.expansionLongWaitTime = 0
                } else {
                    info.expansionLongWaitTime = -delayTime
                }
            } else if (currentRunnable is MonitorPerformanceTask) {
                info.expansionLongWaitTaskName = "performanceMonitorTask"
                info.expansionLongWaitTaskId = -1
                // Monitor tasks report their elapsed time directly, with id -1 since they carry no
                // task id.
                info.expansionLongWaitTime = currentRunnable.getElapsedMillis().toInt()
            } else if (currentRunnable is Delayed) {
                // Other Delayed runnables are named by simple class name and use the same overdue
                // rule.
                info.expansionLongWaitTaskName = currentRunnable.javaClass.simpleName
                info.expansionLongWaitTaskId = -1
                val delay = currentRunnable.getDelay(TimeUnit.MILLISECONDS).toInt()
                if (delay >= 0) {
                    info.expansionLongWaitTime = 0
                } else {
                    info.expansionLongWaitTime = -delay
                }
            } else {
                // Unrecognised types get -1 for both id and wait time, which keeps them distinct
                // from a measured wait of 0.
                info.expansionLongWaitTaskName = "UnknownTaskType"
                info.expansionLongWaitTaskId = -1
                info.expansionLongWaitTime = -1
            }
        }
        return info
    }

    fun <T : Runnable> buildApmInfo(threadPool: LightThreadPoolExecutor<T>): ThreadPoolApmInfo {
        val info = ThreadPoolApmInfo()
        // A pool that never received a task returns a bare ThreadPoolApmInfo and skips every
        // getter below; getApmInfosForAllPools then filters entries by isValid.
        if (threadPool.getSubmittedTaskCount() == 0) return info
        info.threadPoolName = threadPool.getPoolName()
        // Sizes above 999 are reported as 999, as in buildPoolInfo.
        info.coreThreadNum =
            if (threadPool.corePoolSize > 999) 999 else threadPool.corePoolSize
        info.maxThreadNum =
            if (threadPool.maximumPoolSize > 999) 999 else threadPool.maximumPoolSize
        info.largestThreadNum = threadPool.largestPoolSize
        info.activeThreadCount = threadPool.activeCount
        info.keepAliveTime = threadPool.getKeepAliveTime(TimeUnit.SECONDS)
        info.maxQueueSize = threadPool.getMaxQueueSize()
        info.queueSize = threadPool.getQueueSize()
        info.curPoolSize = threadPool.poolSize
        info.avgWaitTime = threadPool.getAverageWaitTime()
        info.avgWaitTimeForAllTask = threadPool.getAverageWaitTime()
        info.longestWaitTime = threadPool.getMaxWaitTime()
        // The three wait tiers, 2, 20 and 200, feed the all, long and very-long ratio fields here
        // and the matching count fields below.
        info.allWaitRatio = threadPool.over2WaitRatio()
        info.longWaitRatio = threadPool.over20WaitRatio()
        info.veryLongWaitRatio = threadPool.over200WaitRatio()
        info.totalTaskNum = threadPool.getSubmittedTaskCount()
        info.totalFgTaskNum = threadPool.foregroundCompleted
        info.largestTaskNumInQueue = threadPool.getQueueSize()
        info.allWaitTaskNum = threadPool.getOver2WaitCount()
        info.longWaitTaskNum = threadPool.getOver20WaitCount()
        info.veryLongWaitTaskNum = threadPool.getOver200WaitCount()
        info.abortedTaskNum = threadPool.getRejectedCount()
        info.avgExeTime = threadPool.getAverageRunTime()
        info.longestExeTime = threadPool.maxRunMs
        info.longExeTimeTaskNum = threadPool.runOver100
        info.middleExeTimeTaskNum = threadPool.run20To100
        info.shortExeTimeTaskNum = threadPool.runUnder20
        info.longTaskRatio = threadPool.getLoadFactor()
        info.poolState = threadPool.getPoolState()
        info.expansionLevel = threadPool.expansionLevel()
        // Only a pool with an expansion task fills the expansion fields, using that task's elapsed
        // wait; otherwise they stay as constructed.
        val currentTask: XYBaseTask<*>? = threadPool.getExpansionTask()
        if (currentTask != null) {
            info.expansionLongWaitTaskName = currentTask.getTaskName()
            info.expansionLongWaitTaskId = currentTask.getTaskId()
            info.expansionLongWaitTime = currentTask.getInfo().elapsedWaitTime
        }
        return info
    }

    fun getApmInfoByPoolName(threadPoolName: String): ThreadPoolApmInfo? {
        val threadPool: IThreadPool? = getThreadPoolByName(threadPoolName)
        var info: ThreadPoolApmInfo? = null
        // Returns null for an unknown name or for a registered pool of neither type. The
        // plain-pool branch returns an unfilled info when that pool has no submitted tasks.
        if (threadPool != null) {
            if (threadPool is LightThreadPoolExecutor<*>) {
                info = buildApmInfo(threadPool as LightThreadPoolExecutor<*>)
            } else if (threadPool is LightScheduledThreadPoolExecutor) {
                info = buildScheduledApmInfo(threadPool)
            }
        }
        return info
    }

    fun buildWaitInfo(threadPool: LightThreadPoolExecutor<*>): ThreadPoolWaitInfo {
        // Arguments are positional and must match ThreadPoolWaitInfo's constructor order. Unlike
        // buildApmInfo, there is no early return for an idle pool, so every pool yields a row.
        return ThreadPoolWaitInfo(
            threadPool.getPoolName(),
            threadPool.getSubmittedTaskCount(),
            threadPool.getOver2WaitCount(),
            threadPool.getOver20WaitCount(),
            threadPool.getOver200WaitCount(),
            threadPool.getQueueSize(),
            threadPool.getAverageWaitTime(),
            threadPool.getAverageWaitTime(),
            threadPool.getMaxWaitTime(),
            threadPool.over2WaitRatio(),
            threadPool.over20WaitRatio(),
            threadPool.over200WaitRatio(),
            threadPool.corePoolSize,
            threadPool.largestPoolSize
        )
    }

    fun getTotalPoolThreadCount(): Int {
        var totalCount = 0
        // Sums each registered pool's current thread count, not its limits. Sizes are read one
        // pool at a time, so the total is not an atomic snapshot.
        for (threadPool in XYThreadPools.poolsByName.values) {
            totalCount += threadPool.getPoolSize()
        }
        return totalCount
    }

    fun logThreadPoolStats() {
        // Whole seconds since LightExecutor.startTime, truncated by integer division, so 2500 ms
        // gives 2.
        val splitTimeS = ((System.currentTimeMillis() -
                LightExecutor.startTime) / 1000)
        val utils = XYThreadUtils
        val javaThreadCount = utils.getJavaThreadCount()
        val pid = XYThreadUtils.getProcessId()
        // The native count is derived as total process threads minus Java threads, both sampled
        // just above.
        val allThreadCount = utils.getThreadCount(pid)
        XhsThreadLog.logTagged(
            "App_Thread",
            "-------------------------------------------- " +
            "使用时长：" + splitTimeS +
            "秒, javaThread: " + javaThreadCount +
            ", nativeThread: " + (allThreadCount - javaThreadCount) +
            ", totalThread = " + allThreadCount +
            ", threadInPool: " + getTotalPoolThreadCount() +
            "--------------------------------------------"
        )
        // Computation pools print before normal pools, and dashed lines separate the two groups.
        for (info in getLocalInfosForComputationPools()) {
            XhsThreadLog.logTagged("App_Thread", info.toDetailString())
        }
        XhsThreadLog.logTagged(
            "App_Thread",
            "------------------------------------------------------"
        )
        for (info in getLocalInfosForNormalPools()) {
            XhsThreadLog.logTagged("App_Thread", info.toDetailString())
        }
        XhsThreadLog.logTagged(
            "App_Thread",
            "-----------------------------------------------------------------------------------------------------------------------------------------------------------------------"
        )
        // The debug pass repeats the header and collects both lists again, printing brief strings.
        // Its numbers can therefore differ from the tagged pass above.
        XhsThreadLog.logDebug(
            "-------------------------------------------- " +
                    "使用时长：" + splitTimeS +
                    "秒, javaThread: " + javaThreadCount +
                    ", nativeThread: " + (allThreadCount - javaThreadCount) +
                    ", totalThread = " + allThreadCount +
                    ", threadInPool: " + getTotalPoolThreadCount() +
                    "--------------------------------------------"
        )
        for (info in getLocalInfosForComputationPools()) {
            XhsThreadLog.logDebug(info.toBriefString())
        }
        XhsThreadLog.logDebug("------------------------------------------------------")
        for (info in getLocalInfosForNormalPools()) {
            XhsThreadLog.logDebug(info.toBriefString())
        }
        XhsThreadLog.logDebug("-----------------------------------------------------------------------------------------------------------------------------------------------------------------------")
    }

    fun logThreadPoolWaitStats() {
        // Uses the same header as logThreadPoolStats, but prints wait infos under their own tag
        // and has no debug pass.
        val splitTimeS = ((System.currentTimeMillis() -
                LightExecutor.startTime) / 1000)
        val utils = XYThreadUtils
        val javaThreadCount = utils.getJavaThreadCount()
        val pid = XYThreadUtils.getProcessId()
        val allThreadCount = utils.getThreadCount(pid)
        XhsThreadLog.logTagged(
            "ThreadPoolkWaitApm",
            "-------------------------------------------- " +
                    "使用时长：" + splitTimeS +
                    "秒, javaThread: " + javaThreadCount +
                    ", nativeThread: " + (allThreadCount - javaThreadCount) +
                    ", totalThread = " + allThreadCount +
                    ", threadInPool: " + getTotalPoolThreadCount() +
                    "--------------------------------------------"
        )
        for (info in getWaitInfosForComputationPools()) {
            XhsThreadLog.logTagged("ThreadPoolkWaitApm", info.toString())
        }
        XhsThreadLog.logTagged(
            "ThreadPoolkWaitApm",
            "------------------------------------------------------"
        )
        for (info in getWaitInfosForNormalPools()) {
            XhsThreadLog.logTagged("ThreadPoolkWaitApm", info.toString())
        }
        XhsThreadLog.logTagged(
            "ThreadPoolkWaitApm",
            "-----------------------------------------------------------------------------------------------------------------------------------------------------------------------"
        )
    }

    fun getLifecycleTime(): Long {
        // Widens the seconds value from AppLifecycle to Long.
        return AppLifecycle.appRunTimeInSec.toLong()
    }

    fun showToastAsync(text: String) {
        // Without an Application there is no context for the toast, so the call returns silently.
        // Otherwise showToast is posted to the main thread, because Toast needs a Looper thread.
        if (XYUtilsCenter.getApplication() == null) return
        LightExecutor.runOnMainThread { showToast(text) }
    }

    /**
     * 根据线程池名称获取对应的线程池实例
     * @return 对应的线程池实现，若不存在则返回null
     */
    @JvmStatic
    fun getThreadPoolByName(threadPoolName: String): IThreadPool? {
        // Plain map lookup that returns null when no pool was registered under this name.
        return XYThreadPools.poolsByName[threadPoolName]
    }

    private fun showToast(s: String) {
        // Reached only through showToastAsync, which runs it on the main thread.
        Toast.makeText(XYUtilsCenter.getApplication(), s, Toast.LENGTH_LONG).show()
    }
}
