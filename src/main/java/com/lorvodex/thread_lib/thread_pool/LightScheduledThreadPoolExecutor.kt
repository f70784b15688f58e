/*
 * Extends the JDK scheduled executor with per-pool statistics, gated resizing and a downgrade
 * state machine. Each schedule call wraps the command through ThreadNameUtils and counts it in
 * onTaskSubmitted. The JDK then passes it to decorateTask, which returns an XYScheduledFutureTask,
 * and beforeExecute and afterExecute act only on that type to record dequeue, run time and speed
 * buckets. Core and maximum sizes change only while allowPoolResize is true, so resume, setConfig
 * and the update methods raise it, resize, then lower it. pause, memoryDowngrade and the two
 * recover methods move poolState between NORMAL, EXPANSION and the downgrade states, and each
 * change is logged into a bounded history.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.thread_lib.apm.MonitorPerformanceTask
import com.lorvodex.thread_lib.callback.ExceptionHandler
import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.data_structure.MaxSizeList
import com.lorvodex.thread_lib.data_structure.SafeLruMap
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReason
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.reject_policy.RejectTaskListener
import com.lorvodex.thread_lib.task.XYScheduledFutureTask
import com.lorvodex.thread_lib.thread_pool.downgrade.ThreadPoolDowngradeManager
import com.lorvodex.thread_lib.thread_pool.expansion.CheckExpansionSource
import com.lorvodex.thread_lib.thread_pool.expansion.ScheduledThreadPoolDynamicExpansion
import com.lorvodex.thread_lib.utils.ThreadNameUtils
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.UserBaseTask

import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

/**
 * ScheduledThreadPoolExecutor 包装类
 */
@Suppress("UNCHECKED_CAST")
open class LightScheduledThreadPoolExecutor(
        threadPoolName: String,
        threadPoolConfig: SingleThreadPoolConfig,
        threadFactory: ThreadFactory,
) : ScheduledThreadPoolExecutor(threadPoolConfig.coldStartCoreSize, threadFactory),
        IThreadPool {

    // 线程池名字
    private val poolName: String = threadPoolName

    // 监控模式使用的配置
    private var threadPoolConfig: SingleThreadPoolConfig = LightThreadPoolExecutor.defaultConfig

    /*
     *  监控系统使用
     */
    // 提交的次数
    @JvmField
    @Volatile
    var submittedTaskCount: AtomicInteger = AtomicInteger(0)

    // 完成的次数
    @Volatile
    private var completedTaskCount: Int = 0

    // 正在执行的任务数量
    @Volatile
    private var runningTaskCount: AtomicInteger = AtomicInteger(0)

    /**
     * Not updated inside this class; getPendingCounter hands out this same instance, so changes
     * made through it show up in getPendingTaskCount.
     */
    @Volatile
    var pendingTaskCount: AtomicInteger = AtomicInteger(0)

    // 记录最大的队列数量
    @JvmField
    @Volatile
    var maxQueueSize: Int = 0

    /*
     * 采样结果
     */
    @JvmField
    @Volatile
    var sampledTaskCount: Int = 0

    /**
     * While false, shutdown does nothing and shutdownNow returns an empty list without stopping
     * any worker.
     */
    @JvmField
    var shutdownAllowed: Boolean = false

    /**
     * Only stored and returned by getExceptionHandler; this class never calls it itself.
     */
    @JvmField
    var exceptionHandler: ExceptionHandler? = null

    @JvmField
    var rejectTaskListener: RejectTaskListener? = null

    /*
     * 监控执行状态
     */
    // 所有任务的执行时间
    @JvmField
    @Volatile
    var totalExecutionTime: Long = 0

    /**
     * Longest single run in milliseconds seen by afterExecute, updated under the executor's
     * monitor.
     */
    @JvmField
    @Volatile
    var maxExecutionTime: Int = 0

    /**
     * Runs longer than 100 ms; a run of exactly 100 ms lands in mediumTaskCount instead.
     */
    @JvmField
    @Volatile
    var slowTaskCount: Int = 0

    /**
     * Runs from 20 to 100 ms inclusive, so both 20 ms and 100 ms count here.
     */
    @JvmField
    @Volatile
    var mediumTaskCount: Int = 0

    /**
     * Runs under 20 ms, so 19 ms counts here and 20 ms does not.
     */
    @JvmField
    @Volatile
    var fastTaskCount: Int = 0

    /**
     * Gate for setCorePoolSize and setMaximumPoolSize. It starts true, and resume, setConfig,
     * updateCorePoolSize and updateMaxPoolSize all leave it false, after which outside resize
     * calls are ignored.
     */
    @JvmField
    @Volatile
    var allowPoolResize: Boolean = true

    // 是否需要监控，可以直接关闭
    @JvmField
    val monitorEnabled: Boolean = true

    /**
     * 线程池状态
     */
    @Volatile
    private var poolState: PoolState = PoolState.NORMAL

    /**
     * History of earlier states, created with a size of 4; setPoolState appends the outgoing state
     * before every real change.
     */
    @Volatile
    private var lastPoolStates: MaxSizeList<PoolState> = MaxSizeList(4)

    /**
     * Not filled by this class; getTaskRegistry returns the live map, so entries come from whoever
     * holds it.
     */
    private val taskRegistry = ConcurrentHashMap<Int, XYScheduledFutureTask<*>>()
    /**
     * Maps a worker's thread id to that worker while it runs a task, so snapshots can find the
     * thread. Weak references keep the map from holding threads reachable, and the LRU bound is
     * 100 entries.
     */
    private val threadRefs = SafeLruMap<Long, WeakReference<Thread>>(100)

    /**
     * 动态扩容、降容
     */
    @JvmField
    val dynamicExpansion = ScheduledThreadPoolDynamicExpansion(this)

    /**
     * Runs after the properties above, including dynamicExpansion, and after the JDK constructor
     * has already set the core size to coldStartCoreSize; allowPoolResize is still true here.
     */
    init {
        // Replaces the defaultConfig set by the property initializer; applyConfigInternal below
        // assigns the same config again.
        this.threadPoolConfig = threadPoolConfig

        // Applies the config keep-alive before timeout is requested below. That request only takes
        // effect if the executor's current keep-alive is positive.
        applyConfigInternal(threadPoolConfig)
        // scheduled thread pool 默认为true
        allowCoreThreadTimeOut(true)
        initialize()
    }

    fun initialize() {}

    override fun prestartAllCoreThreads(): Int {
        return 0
    }

    /**
     * Called on the worker thread just before a task runs; tasks not produced by decorateTask are
     * not measured.
     */
    override fun beforeExecute(t: Thread, r: Runnable) {
        if (!monitorEnabled || r !is XYScheduledFutureTask<*>)
            return

        // 统计任务在队列中等待的时间
        if (LightExecutor.isExpEnabled) {
            // By the Delayed contract, getDelay is zero or negative once a task is due, so
            // negating it gives the time it waited past due. For example, a task due at T and
            // started at T+30 ms has a delay of -30 and records 30.
            val inQueueDuration = (-r.getDelay(TimeUnit.MILLISECONDS))
            MonitorPerformanceTask.recordOverdue(poolName, inQueueDuration)
        }

        // 记录任务开始运行时间
        synchronized(this) {
            r.getTaskInfo().onDequeue()
        }
        // Matched by the decrement inside afterExecute's locked block.
        runningTaskCount.incrementAndGet()
        if (TaskSnapshotReporter.isDumpAllowed(poolName)) {
            threadRefs.put(t.id, WeakReference(t))
        }
        // Hands the dequeued task to dynamicExpansion, which getCurrentTask later reads back as
        // longestWaitingTask.
        dynamicExpansion.onTaskDequeued(r)
    }

    override fun afterExecute(r: Runnable, t: Throwable?) {
        if (!monitorEnabled || r !is XYScheduledFutureTask<*>)
            return

        // completedTaskCount and the bucket counters are plain volatile fields, and ++ on them is
        // not atomic, so every update here is done under the executor's monitor.
        synchronized(this) {
            completedTaskCount++

            /*
             * 统计任务数量，也包含单独计时
             */
            if (!LightExecutor.isAppInBackground) {
                // Counts only runs that finish while the app is not in the background, unlike
                // completedTaskCount.
                sampledTaskCount++
            }

            r.getTaskInfo().onFinish()
            // Run time is truncated to Int milliseconds before it is bucketed and summed.
            val time = r.getTaskInfo().runTimeMs.toInt()
            when {
                time > 100 -> slowTaskCount++
                time < 20 -> fastTaskCount++
                else -> mediumTaskCount++
            }
            totalExecutionTime += time
            if (time > maxExecutionTime) {
                maxExecutionTime = time
            }
            runningTaskCount.decrementAndGet()
        }

        // afterExecute runs on the same worker thread as beforeExecute, so the current thread's id
        // removes the entry added there.
        if (TaskSnapshotReporter.isDumpAllowed(poolName)) {
            val thread = Thread.currentThread()
            threadRefs.remove(thread.id)
        }
        // The JDK re-queues an uncancelled periodic task during its run, so each run counts as a
        // fresh submission. A fixed-rate task that has run 5 times has therefore added 6 to
        // submittedTaskCount.
        if (r.isPeriodic && !r.isCancelled) {
            onTaskSubmitted(r)
        }
    }

    /**
     * Integer average over completed runs; for example, 250 ms over 3 runs gives 83. It returns 0
     * before any run completes, which avoids division by zero.
     */
    @Synchronized
    fun getAverageExecutionTime(): Int {
        if (completedTaskCount == 0) {
            return 0
        }
        return (totalExecutionTime / completedTaskCount).toInt()
    }

    /**
     * Downgrades only when the downgrade config is valid, lowering the expansion level by the
     * configured decreaseLevelWhenDowngrade.
     */
    override fun pause() {
        if (threadPoolConfig.downgradeConfig.isValid()) {
            downgradeThreads(threadPoolConfig.downgradeConfig.decreaseLevelWhenDowngrade)
        }
    }

    /**
     * Opens the resize gate so the corePoolSize assignment passes setCorePoolSize, then restores
     * the configured keep-alive. It always ends with the gate closed, whatever its earlier value.
     */
    override fun resume() {
        allowPoolResize = true
        val config = threadPoolConfig
        if (config.needResetCoreSizeAfterColdStart()) {
            corePoolSize = config.normalCoreSize
        }
        if (config.keepAliveTime > 0) {
            setKeepAliveTime(config.keepAliveTime, TimeUnit.SECONDS)
        }
        allowPoolResize = false
    }

    /**
     * The JDK throws IllegalArgumentException when core timeout is enabled with a keep-alive of
     * zero, so this returns early in that case and otherwise enables the timeout.
     */
    override fun allowCoreThreadTimeOut(value: Boolean) {
        // keepAliveTime 不大于 0 时不能开启核心线程超时
        if (getKeepAliveTime(TimeUnit.SECONDS) <= 0) {
            return
        }
        super.allowCoreThreadTimeOut(true)
    }

    @Synchronized
    override fun getQueueCapacity(): Int {
        return MonitorPerformanceTask.getFallbackValue(poolName)
    }

    override fun shutdown() {
        if (shutdownAllowed) {
            super.shutdown()
        }
    }

    override fun shutdownNow(): MutableList<Runnable> {
        return if (shutdownAllowed) {
            super.shutdownNow()
        } else ArrayList()
    }

    override fun isShutdown(): Boolean {
        return false
    }

    override fun isTerminated(): Boolean {
        return false
    }

    override fun isTerminating(): Boolean {
        return false
    }

    override fun awaitTermination(timeout: Long, unit: TimeUnit?): Boolean {
        return false
    }

    /**
     * Percentage of completed runs that were slow, rounded to one decimal; for example, 3 slow
     * runs out of 40 gives 7.5. It returns 0 before any run completes.
     */
    override fun getLoadFactor(): Float {
        if (completedTaskCount == 0) {
            return 0f
        }
        return XYThreadUtils.roundToOneDecimal(slowTaskCount * 100.0f / completedTaskCount)
    }

    override fun getSubmittedTaskCount(): Int {
        return submittedTaskCount.get()
    }

    override fun getPoolName(): String {
        return poolName
    }

    /**
     * The schedule overrides call this before super enqueues the task, so queue.size excludes the
     * new task. For example, with a threshold of 50, a queue already holding 50 tasks triggers a
     * snapshot attempt. The reporter receives minAddTaskIntervalSecond along with the request.
     */
    fun onTaskSubmitted(task: Any?) {
        updateMaxQueueSize()
        submittedTaskCount.incrementAndGet()
        dynamicExpansion.requestExpansionCheck(CheckExpansionSource.ADD_TASK)
        val queueSize = queue.size
        val lightExecutor = LightExecutor
        if (queueSize >= lightExecutor.threadPoolConfig.taskReportConfig.minQueueSizeForReportSnapshot) {
            TaskSnapshotReporter.tryDumpAllTaskInfo(
                    poolName, TaskSnapshotReason.TOO_MANY_TASK_IN_QUEUE, poolState, getExpansionLevel(),
                    lightExecutor.threadPoolConfig.taskReportConfig.minAddTaskIntervalSecond
            )
        }
    }

    /**
     * Called before the new task is queued, so the recorded peak is the queue size seen at
     * submission time.
     */
    fun updateMaxQueueSize() {
        queue ?: return
        val currentQueueSize = queue.size
        if (currentQueueSize > maxQueueSize) {
            maxQueueSize = currentQueueSize
        }
    }

    fun getCurrentQueueSize(): Int {
        return queue.size
    }

    fun getMonitorTotal(): Int {
        return MonitorPerformanceTask.getAverageOverdueMsPerTask(poolName)
    }

    fun getMonitorMaxValue(): Int {
        return MonitorPerformanceTask.getLightOverdueCount(poolName)
    }

    fun getMonitorMinValue(): Int {
        return MonitorPerformanceTask.getAverageOverdueMs(poolName)
    }

    fun getMonitorCount(): Int {
        return MonitorPerformanceTask.getModerateOverdueCount(poolName)
    }

    @Synchronized
    fun getMonitorAverage(): Float {
        return MonitorPerformanceTask.getModerateOverduePercent(poolName)
    }

    @Synchronized
    fun getMonitorRatio(): Float {
        return MonitorPerformanceTask.getSevereOverduePercent(poolName)
    }

    @Synchronized
    fun getMonitorPeak(): Int {
        return MonitorPerformanceTask.getMaxOverdueMs(poolName)
    }

    @Synchronized
    fun getMonitorLoad(): Float {
        return MonitorPerformanceTask.getLightOverduePercent(poolName)
    }

    fun getStatusCode(): Int {
        return -1
    }

    fun getKeepAliveSeconds(): Int {
        return MonitorPerformanceTask.getSevereOverdueCount(poolName)
    }

    fun getBlockedTaskCount(): Int {
        return 0
    }

    @Synchronized
    fun getLastSampleIndex(): Int {
        return -1
    }

    /**
     * The JDK calls this from every schedule path. Returning XYScheduledFutureTask is what makes
     * the casts in the schedule overrides and the type checks in beforeExecute and afterExecute
     * hold.
     */
    override fun <V : Any?> decorateTask(runnable: Runnable, task: RunnableScheduledFuture<V>): RunnableScheduledFuture<V> {
        val xyScheduledFutureTask = XYScheduledFutureTask(runnable, task, getTaskName(runnable), poolName).resetState()
        attachCreationStack(xyScheduledFutureTask)
        return xyScheduledFutureTask
    }

    /**
     * Does the same as the Runnable overload, for Callable submissions.
     */
    override fun <V : Any?> decorateTask(callable: Callable<V>, task: RunnableScheduledFuture<V>): RunnableScheduledFuture<V> {
        val xyScheduledFutureTask = XYScheduledFutureTask(callable, task, getTaskName(callable), poolName).resetState()
        attachCreationStack(xyScheduledFutureTask)
        return xyScheduledFutureTask
    }

    /**
     * Counts the task and may request an expansion check or snapshot before super schedules it.
     * The cast relies on decorateTask.
     */
    override fun schedule(command: Runnable?, delay: Long, unit: TimeUnit): XYScheduledFutureTask<Unit> {
        val rawCommand = ThreadNameUtils.wrapRunnable(command, this)
        onTaskSubmitted(rawCommand)
        return super.schedule(rawCommand, delay, unit) as XYScheduledFutureTask<Unit>
    }

    override fun <V : Any?> schedule(callable: Callable<V>, delay: Long, unit: TimeUnit): XYScheduledFutureTask<V> {
        val rawCallable = ThreadNameUtils.wrapCallable(callable, this)
        onTaskSubmitted(rawCallable)
        return super.schedule(rawCallable, delay, unit) as XYScheduledFutureTask<V>
    }

    /**
     * Logs only while the app is in the foreground; the period is passed to the JDK unchanged.
     */
    override fun scheduleAtFixedRate(command: Runnable?, initialDelay: Long, period: Long, unit: TimeUnit): XYScheduledFutureTask<Unit> {
        val runnable = ThreadNameUtils.wrapRunnable(command, this)
        onTaskSubmitted(runnable)
        if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logInfo("LightScheduledThreadPoolExecutor.scheduleAtFixedRate, initialDelay = [$initialDelay], period = [$period], unit = [$unit]")
        }
        return super.scheduleAtFixedRate(runnable, initialDelay, period, unit) as XYScheduledFutureTask<Unit>
    }

    /**
     * Counts and logs the same way as scheduleAtFixedRate, but the next run starts a fixed delay
     * after the previous one ends.
     */
    override fun scheduleWithFixedDelay(command: Runnable?, initialDelay: Long, delay: Long, unit: TimeUnit): XYScheduledFutureTask<Unit> {
        val runnable = ThreadNameUtils.wrapRunnable(command, this)
        onTaskSubmitted(runnable)
        if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logInfo("LightScheduledThreadPoolExecutor.scheduleWithFixedDelay, initialDelay = [$initialDelay], delay = [$delay], unit = [$unit]")
        }
        return super.scheduleWithFixedDelay(runnable, initialDelay, delay, unit) as XYScheduledFutureTask<Unit>
    }

    /**
     * Returns an empty name for anything that is not a UserBaseTask; subclasses may override this
     * to name other task types.
     */
    open fun getTaskName(task: Any): String {
        if (task is UserBaseTask)
            return task.name

        return ""
    }

    /**
     * Ignored while the gate is closed or the value is negative. Exceptions from super are logged
     * rather than thrown, for example the IllegalArgumentException the JDK raises when the core
     * size exceeds the maximum.
     */
    override fun setCorePoolSize(corePoolSize: Int) {
        if (!allowPoolResize || corePoolSize < 0) {
            return
        }
        try {
            super.setCorePoolSize(corePoolSize)
        } catch (e: Exception) {
            XhsThreadLog.logException(e)
        }
    }

    /**
     * Skips the call when the gate is closed, the value is not positive, or the value is
     * unchanged. The new maximum is raised to at least corePoolSize so super does not reject it;
     * for example, core 8 with a requested 4 sets 8.
     */
    override fun setMaximumPoolSize(maximumPoolSize: Int) {
        val currentMaxPoolSize = super.getMaximumPoolSize()
        if (!allowPoolResize || maximumPoolSize <= 0 || currentMaxPoolSize == maximumPoolSize) {
            return
        }
        try {
            super.setMaximumPoolSize(max(maximumPoolSize, corePoolSize))
        } catch (e: Exception) {
            XhsThreadLog.logException(e)
        }
    }

    /**
     * Converts to whole seconds, so 1500 ms becomes 1 s, then clamps the value through
     * ThreadPoolManager. Non-positive results are dropped, because the JDK rejects a zero
     * keep-alive while core timeout is on.
     */
    override fun setKeepAliveTime(time: Long, unit: TimeUnit?) {
        val keepAliveTime = TimeUnit.SECONDS.convert(time, unit)
        val validKeepAliveTime = ThreadPoolManager.clampKeepAliveTime(keepAliveTime)
        if (validKeepAliveTime > 0) {
            super.setKeepAliveTime(validKeepAliveTime, TimeUnit.SECONDS)
        }
    }

    /**
     * threadPoolConfig is assigned before the calls below, so getConfig already returns the new
     * config while they run. The core size prefers a positive coldStartCoreSize; for example, cold
     * 2 and normal 4 gives 2.
     */
    override fun setConfig(singleThreadPoolConfig: SingleThreadPoolConfig) {
        threadPoolConfig = singleThreadPoolConfig
        allowPoolResize = true
        corePoolSize = if (singleThreadPoolConfig.coldStartCoreSize > 0) singleThreadPoolConfig.coldStartCoreSize
        else singleThreadPoolConfig.normalCoreSize
        applyConfigInternal(singleThreadPoolConfig)
        ThreadPoolDowngradeManager.tryRegisterDowngradePool(this)
        dynamicExpansion.updateConfig()
        allowPoolResize = false
    }

    /**
     * Stores the config, but changes keep-alive only when the configured value is positive;
     * otherwise the current keep-alive stays.
     */
    fun applyConfigInternal(singleThreadPoolConfig: SingleThreadPoolConfig) {
        if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logDebug("applyThreadPoolConfigInternal(), threadPoolName = " + singleThreadPoolConfig.threadPoolName)
        }

        threadPoolConfig = singleThreadPoolConfig
        if (singleThreadPoolConfig.keepAliveTime > 0)
            setKeepAliveTime(singleThreadPoolConfig.keepAliveTime, TimeUnit.SECONDS)
    }

    /**
     * Opens the gate only around this assignment, so setCorePoolSize's checks and error logging
     * still apply.
     */
    fun updateCorePoolSize(newCorePoolSize: Int) {
        allowPoolResize = true
        corePoolSize = newCorePoolSize
        allowPoolResize = false
    }

    /**
     * Opens the gate the same way; the no-change, positivity and at-least-core rules in
     * setMaximumPoolSize still apply.
     */
    fun updateMaxPoolSize(maximumPoolSize: Int) {
        allowPoolResize = true
        setMaximumPoolSize(maximumPoolSize)
        allowPoolResize = false
    }

    // 按降级等级减少扩容的线程，并缩短 keepAliveTime
    fun downgradeThreads(downgradeLevel: Int) {
        XhsThreadLog.logInfo("threadDowngrade(), 1, $poolName downgradeLevel = $downgradeLevel, currentExpansionLevel = ${dynamicExpansion.getExpansionLevel()}")

        if (downgradeLevel <= 0) {
            XhsThreadLog.logInfo("threadDowngrade(), 2, $poolName downgradeLevel = $downgradeLevel")
            return
        }

        // Returns early in either THREAD_DOWNGRADE or MEMORY_THREAD_DOWNGRADE, so a second pause
        // cannot lower the level twice before threadRecover.
        if (isThreadDowngraded()) {
            XhsThreadLog.logInfo("threadDowngrade(), 3, $poolName 当前正在处于线程降级状态，不能继续线程降级, poolState = $poolState")
            return
        }

        if (dynamicExpansion.getExpansionLevel() > 0) {
            XhsThreadLog.logInfo("threadDowngrade(), 4, $poolName " + "开始线程降级")

            // The level never goes below 0; for example, level 3 with a downgrade of 2 becomes 1.
            val newExpansionLevel = max(0, dynamicExpansion.getExpansionLevel() - downgradeLevel)
            dynamicExpansion.setExpansionLevel(newExpansionLevel)

            val oldPoolCoreSizeRange = "[$corePoolSize, $maximumPoolSize]"
            val expansionCount = threadPoolConfig.expansionConfig.coreThreadExpansionCount
            // The per-level step is capped at 20 threads, whatever the config says.
            val validExpansionCount = min(expansionCount, 20)
            // Example: normalCoreSize 4, level 1 and a configured step of 30 (capped to 20) give a
            // core of 24. With maxPoolSize 16, the maximum becomes 24, so the maximum never falls
            // below the core.
            val newCoreSize = threadPoolConfig.normalCoreSize + newExpansionLevel * validExpansionCount
            val newMaxPoolSize = max(threadPoolConfig.maxPoolSize, newCoreSize)
            updateCorePoolSize(newCoreSize)
            updateMaxPoolSize(newMaxPoolSize)

            XhsThreadLog.logInfo("-------------------> threadDowngrade(), 5, $poolName " + "线程降级完成, currentExpansionLevel = ${dynamicExpansion.getExpansionLevel()}, old poolCoreSize = $oldPoolCoreSizeRange, new poolCoreSize = [$corePoolSize, $maximumPoolSize]")
        } else {
            XhsThreadLog.logInfo("-------------------> threadDowngrade(), 6, $poolName " + "当前没有扩容，只对keepAliveTime进行调整")
        }

        // Uses the shorter of the normal and downgrade keep-alive, but never less than 1 s; for
        // example, 60 and 10 give 10, and 60 and 0 give 1.
        val validDowngradeKeepAliveTime = max(
                1L, min(
                threadPoolConfig.keepAliveTime,
                threadPoolConfig.downgradeConfig.downgradeKeepAliveTimeInSecond
        )
        )
        setKeepAliveTime(validDowngradeKeepAliveTime, TimeUnit.SECONDS)
        // Keeps an active memory downgrade by moving to the combined state instead of replacing
        // it.
        setPoolState(if (poolState == PoolState.MEMORY_DOWNGRADE) PoolState.MEMORY_THREAD_DOWNGRADE else PoolState.THREAD_DOWNGRADE)
    }

    /**
     * Sets MEMORY_DOWNGRADE, or the combined state if a thread downgrade is already active; it
     * does not touch threads or keep-alive.
     */
    override fun memoryDowngrade() {
        if (isMemoryDowngraded()) {
            XhsThreadLog.logInfo("memoryDowngrade(), $poolName 当前已经处于内存降级状态，不能继续内存降级, poolState = $poolState")
            return
        }

        setPoolState(if (poolState == PoolState.THREAD_DOWNGRADE) PoolState.MEMORY_THREAD_DOWNGRADE else PoolState.MEMORY_DOWNGRADE)

        XhsThreadLog.logInfo("-------------------> memoryDowngrade(), $poolName 内存降级完成, mPoolState = $poolState")
    }

    /**
     * Restores only the state and keep-alive. The core and maximum sizes stay where
     * downgradeThreads left them, and an expansion check is requested at the end.
     */
    override fun threadRecover() {
        if (!isThreadDowngraded()) {
            XhsThreadLog.logInfo("threadRecover(), $poolName 当前没有处于线程降级状态，不用恢复, poolState = $poolState")
            return
        }

        // The memory part of the combined state is kept. Otherwise the pool returns to EXPANSION
        // or NORMAL, depending on the current expansion level.
        setPoolState(
                if (poolState == PoolState.MEMORY_THREAD_DOWNGRADE) {
                    PoolState.MEMORY_DOWNGRADE
                } else if (getExpansionLevel() > 0) {
                    PoolState.EXPANSION
                } else {
                    PoolState.NORMAL
                }
        )
        if (threadPoolConfig.keepAliveTime > 0L) {
            setKeepAliveTime(threadPoolConfig.keepAliveTime, TimeUnit.SECONDS)
        }
        XhsThreadLog.logInfo("<------------------- threadRecover(), $poolName 线程降级后的恢复完成, currentExpansionLevel = ${dynamicExpansion.getExpansionLevel()}, poolCoreSize = [$corePoolSize, $maximumPoolSize]")
        dynamicExpansion.requestExpansionCheck(CheckExpansionSource.THREAD_RECOVER)
    }

    override fun memoryRecover() {
        if (!isMemoryDowngraded()) {
            XhsThreadLog.logInfo("memoryRecover(), $poolName 当前没有处于内存降级状态，不用恢复, poolState = $poolState")
            return
        }

        // Mirrors threadRecover's mapping: the combined state drops to THREAD_DOWNGRADE, and
        // otherwise the expansion level chooses EXPANSION or NORMAL.
        setPoolState(if (poolState == PoolState.MEMORY_THREAD_DOWNGRADE) PoolState.THREAD_DOWNGRADE else if (getExpansionLevel() > 0) PoolState.EXPANSION else PoolState.NORMAL)
        XhsThreadLog.logInfo("<------------------- memoryRecover(), $poolName 内存降级恢复, mPoolState = $poolState")
        dynamicExpansion.requestExpansionCheck(CheckExpansionSource.MEMORY_RECOVER)
    }

    /**
     * Setting the current state again does nothing, so the history records only real transitions.
     */
    open fun setPoolState(poolState: PoolState) {
        if (poolState == this.poolState)
            return

        getLastPoolStates().add(this.poolState)
        XhsThreadLog.logInfo("$poolName 线程池状态变化, mLastPoolState = ${getLastPoolStates()}, ${this.poolState} ---> $poolState")
        this.poolState = poolState
    }

    open fun getLastPoolStates(): MaxSizeList<PoolState> {
        return lastPoolStates
    }

    fun getExpansionLevel(): Int {
        return dynamicExpansion.getExpansionLevel()
    }

    /**
     * Returns null when the thread was never recorded, was removed after its task ended, was
     * evicted from the LRU, or has been collected.
     */
    fun getThreadById(id: Long): Thread? {
        return threadRefs.get(id)?.get()
    }

    fun getCurrentTask(): Runnable? {
        return dynamicExpansion.longestWaitingTask
    }

    /**
     * Called from decorateTask on the submitting thread, so the Throwable captures the submitter's
     * stack. It is set at most once per task, and only while snapshots are enabled for this pool.
     */
    fun attachCreationStack(task: XYScheduledFutureTask<*>) {
        if (task.getTaskCreateStack() == null && TaskSnapshotReporter.isSnapshotEnabledFor(poolName)) {
            task.setTaskCreateStack(Throwable())
        }
    }

    fun getPendingCounter(): AtomicInteger {
        return pendingTaskCount
    }

    override fun getConfig(): SingleThreadPoolConfig {
        return threadPoolConfig
    }

    fun getThreadPoolName(): String {
        return poolName
    }

    fun getSampledTaskCount(): Int {
        return sampledTaskCount
    }

    fun getCompletedCount(): Int {
        return completedTaskCount
    }

    fun getSubmittedCounter(): AtomicInteger {
        return submittedTaskCount
    }

    open fun getPendingTaskCount(): Int {
        return pendingTaskCount.get()
    }

    open fun getRunningTaskCount(): Int {
        return runningTaskCount.get()
    }

    fun getSlowTaskCount(): Int {
        return slowTaskCount
    }

    fun getMediumTaskCount(): Int {
        return mediumTaskCount
    }

    fun getFastTaskCount(): Int {
        return fastTaskCount
    }

    override fun getCoreSize(): Int {
        return maxQueueSize
    }

    override fun getPoolState(): PoolState {
        return poolState
    }

    /**
     * Reads queueSize from the current config; the executor's own work queue is not bounded by it.
     */
    fun getConfiguredQueueSize(): Int {
        return threadPoolConfig.queueSize
    }

    fun getMaxExecutionTime(): Int {
        return maxExecutionTime
    }

    /**
     * Highest queue size seen at submission since creation; it is never reset here.
     */
    fun getPeakQueueSize(): Int {
        return maxQueueSize
    }

    /**
     * Returns the live concurrent map, not a copy, so callers see and make changes in place.
     */
    fun getTaskRegistry(): ConcurrentHashMap<Int, XYScheduledFutureTask<*>> {
        return taskRegistry
    }

    /**
     * Only the pool name is included, not sizes or state.
     */
    override fun toString(): String {
        return "LightScheduledThreadPoolExecutor{threadPoolName = ${getPoolName()}}"
    }

    override fun getLargestPoolSize(): Int {
        return super.getLargestPoolSize()
    }

    override fun getRejectTaskListener(): RejectTaskListener? {
        return rejectTaskListener
    }

    override fun getExceptionHandler(): ExceptionHandler? {
        return exceptionHandler
    }
}
