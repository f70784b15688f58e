/*
 * Runs tasks on a ThreadPoolExecutor subclass that wraps every submitted Runnable or Callable in
 * an XYFutureTask. Each task then passes through bad-task filtering, submission bookkeeping and
 * dispatchTask, and wait and run statistics are gathered in beforeExecute and afterExecute. Core
 * and maximum sizes change only while resizeAllowed is true, so setConfig, resume and the forced
 * setters open that gate, resize, then close it. Thread and memory downgrade and their recover
 * methods move the pool between NORMAL, EXPANSION, THREAD_DOWNGRADE, MEMORY_DOWNGRADE and
 * MEMORY_THREAD_DOWNGRADE, while a dynamic expansion helper is re-checked on submit and after each
 * recovery. Shutdown only takes effect when shutdownAllowed is true, and termination queries
 * report false.
 */
package com.lorvodex.thread_lib.thread_pool

import androidx.annotation.IntRange
import androidx.annotation.NonNull
import com.lorvodex.thread_lib.callback.ExceptionHandler
import com.lorvodex.thread_lib.config.DowngradeWaterLevel
import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.BoundedPriorityBlockingQueue
import com.lorvodex.thread_lib.data_structure.IBlockingQueue
import com.lorvodex.thread_lib.data_structure.MaxSizeList
import com.lorvodex.thread_lib.data_structure.SafeLruMap
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.model.XYTaskInfo
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.monitor.frequent_task.FrequentTaskMonitor
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReason
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.reject_policy.IRejectPolicy
import com.lorvodex.thread_lib.reject_policy.RejectTaskListener
import com.lorvodex.thread_lib.reject_policy.XYDiscardPolicy
import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.task.XYTaskCallback
import com.lorvodex.thread_lib.thread_pool.bad_task.BadTaskManager
import com.lorvodex.thread_lib.thread_pool.downgrade.ThreadPoolDowngradeManager
import com.lorvodex.thread_lib.thread_pool.expansion.CheckExpansionSource
import com.lorvodex.thread_lib.thread_pool.expansion.ThreadPoolDynamicExpansion
import com.lorvodex.thread_lib.utils.ThreadNameUtils
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.UserBaseTask
import com.lorvodex.utils.async.run.task.XYLambdaRunnable
import com.lorvodex.utils.async.run.task.XYRunnableWrapper
import java.lang.ref.WeakReference
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.RunnableFuture
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 线程池扩展类：
 * 1、对RejectPolicy，增加了获取拒绝次数的接口
 * 2、对任务的提交时间做了一些统计
 * 3、对任务的完成情况做一些统计
 * 4、封装了线程降级恢复操作
 */
open class LightThreadPoolExecutor<T : Runnable> : ThreadPoolExecutor, IThreadPool {

    /**
     * Starts as the shared companion defaultConfig and is replaced by both constructors and by
     * setConfig; the downgrade, resume and targetCoreSize logic all read sizes from whatever
     * object is stored here.
     */
    var poolConfig = defaultConfig
        private set

    /**
     * 任务等待耗时和执行耗时统计
     */
    @Volatile
    private var tasksOver2ms = 0
    /**
     * The wait buckets are cumulative rather than exclusive: a 250 ms wait increments
     * tasksOver200ms, tasksOver20ms and tasksOver2ms, while a 50 ms wait increments only the last
     * two.
     */
    @Volatile
    private var tasksOver20ms = 0
    @Volatile
    private var tasksOver200ms = 0
    /**
     * Not volatile; it is written in recordWaitStats from the synchronized afterExecute and read
     * in the synchronized getQueueCapacity and getAverageWaitTime, so all access goes through the
     * instance lock.
     */
    private var totalWaitMs = 0L
    @Volatile
    private var maxWaitMs = 0
    @Volatile
    private var totalRunMs = 0
    /**
     * Largest single run time in milliseconds, counted only for tasks whose belongsToPool check
     * matches this pool.
     */
    @Volatile
    var maxRunMs = 0
        private set
    /**
     * The three run buckets split runs as over 100 ms, under 20 ms, and everything else, so
     * exactly 20 ms and exactly 100 ms both land in run20To100.
     */
    @Volatile
    var runOver100 = 0
        private set
    @Volatile
    var run20To100 = 0
        private set
    @Volatile
    var runUnder20 = 0
        private set
    @Volatile
    var completedCount = 0
        private set
    @Volatile
    var foregroundCompleted = 0
        private set

    /**
     * 超时时的核心线程数，用于在 beforeExecute 中恢复原来的核心线程数
     */
    private var coreSizeWhenTimeOut = 0
    /**
     * 任务等待超时时间（毫秒），大于0时对提交给线程池的任务进行等待超时检测
     */
    private var waitTimeoutMs = 0L

    /**
     * Once disableBadTaskCheck sets this, submitRunnable, submitCallable and submitTask no longer
     * consult BadTaskManager.
     */
    private var badTaskCheckDisabled = false

    private var poolRejectListener: RejectTaskListener? = null
    private var poolExceptionHandler: ExceptionHandler? = null

    /**
     * Changed only through setPoolState, which ignores writes of the current value.
     */
    @Volatile
    private var currentState = PoolState.NORMAL

    /**
     * Receives the previous state on each real change in setPoolState, holding at most four
     * entries per its constructor argument.
     */
    @Volatile
    private var poolStateHistory = MaxSizeList<PoolState>(4)

    /**
     * Gate checked by setCorePoolSize and setMaximumPoolSize; configuration paths set it true,
     * resize, then set it false so that ordinary callers of those setters have no effect.
     */
    @Volatile
    private var resizeAllowed = true
    /**
     * Set by initQueueFlag; false for names in XYThreadPools.specialPoolNames, which turns off the
     * direct-offer shortcut in dispatchTask.
     */
    private var queueEnabled = true

    var taskIdMap: ConcurrentHashMap<Int, XYFutureTask<*>> = ConcurrentHashMap()
        private set
    /**
     * Maps a worker thread id to a weak reference of that thread while it runs a task, kept at 100
     * entries by SafeLruMap; filled in beforeExecute, cleared in afterExecute and read by
     * getThread.
     */
    private var threadRefMap: SafeLruMap<Long, WeakReference<Thread>> = SafeLruMap(100)

    /**
     * Built by a property initializer, which runs after the super constructor but before either
     * constructor body assigns threadPoolName, workQueue and baseCoreSize.
     */
    private val dynamicExpansion = ThreadPoolDynamicExpansion(this)

    @Volatile
    private var submittedCount = AtomicInteger()

    /**
     * Raised in beforeExecute and lowered in afterExecute, so it counts tasks currently on a
     * worker.
     */
    @Volatile
    private var runningCount = AtomicInteger()

    /**
     * Raised in dispatchTask and lowered in afterExecute, so it counts tasks dispatched but not
     * yet finished; dispatchTask's shortcut compares it with the pool sizes.
     */
    @Volatile
    var pendingCount = AtomicInteger()
        private set

    @Volatile
    var totalCounter = AtomicInteger()
        private set

    val threadPoolName: String
    /**
     * Last core size accepted by setCorePoolSize; dispatchTask uses it as the shortcut threshold
     * and beforeExecute restores it.
     */
    @Volatile
    private var baseCoreSize: Int
    val workQueue: BlockingQueue<T>
    /**
     * True for a hand-off queue; then setConfig and resume leave core and maximum sizes alone, and
     * setCorePoolSize accepts a core size of zero.
     */
    private val synchronousQueue: Boolean
    /**
     * Set by beforeExecute for about one second after it restores the core size; while set,
     * setCoreSizeSafe returns without doing anything.
     */
    @Volatile
    private var coreSizeLocked = false
    /**
     * While false, shutdown does nothing and shutdownNow returns an empty list.
     */
    @Volatile
    private var shutdownAllowed = false

    /**
     * Lifts a maximum below the core size up to the core size, clamps the keep-alive and treats it
     * as seconds, and casts the typed queue for the base class.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        @NonNull threadPoolName: String,
        @IntRange corePoolSize: Int,
        @IntRange maximumPoolSize: Int,
        @IntRange keepAliveTime: Long,
        workQueue: BlockingQueue<T>,
        threadFactory: ThreadFactory,
        rejectPolicy: RejectedExecutionHandler
    ) : super(
        corePoolSize,
        if (maximumPoolSize < corePoolSize) corePoolSize else maximumPoolSize,
        ThreadPoolManager.clampKeepAliveTime(keepAliveTime),
        TimeUnit.SECONDS,
        workQueue as BlockingQueue<Runnable>,
        threadFactory,
        rejectPolicy
    ) {
        this.threadPoolName = threadPoolName
        baseCoreSize = corePoolSize
        this.workQueue = workQueue
        // Recorded once here because the queue object is fixed for the life of the pool.
        this.synchronousQueue = workQueue is SynchronousQueue<*>
        // Core threads may time out only with a positive keep-alive; the allowCoreThreadTimeOut
        // override also checks the keep-alive the base class actually holds.
        if (keepAliveTime > 0) {
            allowCoreThreadTimeOut(true)
        }

        // Builds a config that uses the given core size as both cold-start and normal core size,
        // and takes its queue size from the queue, which is 0 unless it is a
        // BoundedPriorityBlockingQueue.
        poolConfig = SingleThreadPoolConfig(
            threadPoolName,
            corePoolSize,
            corePoolSize,
            if (maximumPoolSize < corePoolSize) corePoolSize else maximumPoolSize,
            keepAliveTime,
            getMaxQueueSize()
        )

        // Must run after threadPoolName is assigned, because initQueueFlag looks the name up.
        initPool()
    }

    /**
     * The defaults give a bounded priority queue that runs mTaskEnqueueCallback on enqueue, a
     * normal-priority thread factory and a discard policy, all keyed by the config's pool name.
     * The base pool starts at the cold-start core size.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmOverloads
    constructor(
        threadPoolName: String,
        singleThreadPoolConfig: SingleThreadPoolConfig,
        workQueue: BoundedPriorityBlockingQueue<T> = BoundedPriorityBlockingQueue(
            singleThreadPoolConfig.queueSize,
            mTaskEnqueueCallback
        ),
        threadFactory: ThreadFactory = XYThreadPools.DefaultThreadFactory(
            singleThreadPoolConfig.threadPoolName,
            Thread.NORM_PRIORITY
        ),
        rejectPolicy: RejectedExecutionHandler =
            XYDiscardPolicy(singleThreadPoolConfig.threadPoolName)
    ) : super(
        singleThreadPoolConfig.coldStartCoreSize,
        Math.max(
            singleThreadPoolConfig.maxPoolSize,
            singleThreadPoolConfig.coldStartCoreSize
        ),
        ThreadPoolManager.clampKeepAliveTime(singleThreadPoolConfig.keepAliveTime),
        TimeUnit.SECONDS,
        workQueue as BlockingQueue<Runnable>,
        threadFactory,
        rejectPolicy
    ) {
        this.threadPoolName = threadPoolName
        // Writes the name into the caller's config object before validating it, so the caller sees
        // the change even if the constructor then throws.
        singleThreadPoolConfig.threadPoolName = threadPoolName
        // Runs after the base class is constructed, so an invalid config or an empty name surfaces
        // as an exception from this constructor.
        if (!singleThreadPoolConfig.isValid() || threadPoolName.isEmpty()) {
            throw IllegalArgumentException("LightThreadPoolExecutor(), invalid singleThreadPoolConfig or threadPoolName, singleThreadPoolConfig = $singleThreadPoolConfig")
        }

        // Reads the core size from the base class, which at this point is the config's
        // coldStartCoreSize.
        baseCoreSize = corePoolSize
        this.workQueue = workQueue
        this.synchronousQueue = this.workQueue is SynchronousQueue<*>
        if (singleThreadPoolConfig.keepAliveTime > 0) {
            allowCoreThreadTimeOut(true)
        }

        poolConfig = singleThreadPoolConfig

        initPool()

        // Applies the config through the gated setters: the target core size, the maximum, queue
        // size and keep-alive, then registers with the downgrade manager and updates expansion.
        setConfig(singleThreadPoolConfig)
    }

    /**
     * Catches any Throwable from dispatchTask, including failures from the reject handler or the
     * queue, and logs it; the caller still gets the task object back from the submit methods.
     */
    @TryCatchReviewed
    fun safeExecute(futureTask: XYFutureTask<*>) {
        try {
            dispatchTask(futureTask)
        } catch (e: Throwable) {
            XhsThreadLog.logErrorWithCause("Failed to execute task in thread pool", e)
        }
    }

    /**
     * Returns the queue's peak size for an IBlockingQueue, 0 for a hand-off queue and -1 for any
     * other queue, not the pool's core size.
     */
    override fun getCoreSize(): Int {
        val queue = workQueue
        return when {
            queue is IBlockingQueue ->
                queue.getPeakSize()
            queue is SynchronousQueue<*> ->
                0
            else -> -1
        }
    }

    /**
     * 临时允许修改后设置核心线程数
     */
    fun setCoreSizeForced(newCorePoolSize: Int) {
        // Opens the gate only for this one call and always leaves it closed afterwards, even if it
        // was open before; setMaxPoolSizeForced restores the previous value instead.
        resizeAllowed = true
        corePoolSize = newCorePoolSize
        resizeAllowed = false
    }

    /**
     * 安全地尝试设置CorePoolSize，可能因为配置问题导致引起其他异常
     */
    @TryCatchReviewed
    fun setCoreSizeSafe(corePoolSize: Int) {
        // Skipped during the one-second lock set by beforeExecute; it calls the base setter
        // directly, so it ignores resizeAllowed and does not update baseCoreSize.
        if (coreSizeLocked) {
            return
        }

        try {
            // Errors thrown by the base setter, for example for a negative size, are logged
            // instead of propagated.
            super.setCorePoolSize(corePoolSize)
        } catch (e: Throwable) {
            XhsThreadLog.logErrorWithCause("Failed to set core pool size", e)
        }
    }

    fun getAverageRunTime(): Int {
        // Integer average over all completions, for example totalRunMs 950 over 4 completions
        // gives 237.
        if (completedCount == 0) {
            return 0
        }
        return totalRunMs / completedCount
    }

    override fun getPoolState(): PoolState {
        return currentState
    }

    /**
     * 线程池状态变更
     */
    open fun setPoolState(value: PoolState) {
        // A real change first pushes the old state into the history and logs both states before
        // storing the new one.
        if (value == currentState) {
            return
        }

        poolStateHistoryList().add(currentState)
        XhsThreadLog.logInfo("$threadPoolName 线程池状态变化, mLastPoolState = ${poolStateHistoryList()}, $currentState ---> $value")
        currentState = value
    }

    /**
     * Returns the average wait in milliseconds over tasks that waited at least 2 ms, for example
     * totalWaitMs 300 over tasksOver2ms 3 gives 100; the total also includes 1 ms waits, which no
     * bucket counts.
     */
    @Synchronized
    override fun getQueueCapacity(): Int {
        if (tasksOver2ms == 0) {
            return 0
        }
        return (totalWaitMs / tasksOver2ms).toInt()
    }

    @Synchronized
    fun setMaxQueueSize(maxQueueSize: Int) {
        // Sizes below 1 are ignored, and only a BoundedPriorityBlockingQueue can be resized; any
        // other queue is left as it is.
        if (maxQueueSize < 1) {
            return
        }

        val queue = workQueue
        if (queue is BoundedPriorityBlockingQueue<*>) {
            @Suppress("UNCHECKED_CAST")
            (queue as BoundedPriorityBlockingQueue<T>).maxQueueSize = maxQueueSize
        }
    }

    /**
     * Percentage of completions that ran longer than 100 ms, rounded to one decimal: 3 slow runs
     * out of 40 completions give 7.5.
     */
    override fun getLoadFactor(): Float {
        if (completedCount == 0) {
            return 0f
        }
        return XYThreadUtils.roundToOneDecimal(100f * runOver100 / completedCount)
    }

    /**
     * Restores the previous gate value instead of closing it, so calling it from inside an
     * open-gate section such as setCorePoolSize does not close the gate early.
     */
    fun setMaxPoolSizeForced(maximumPoolSize: Int) {
        val previousResizeAllowed = resizeAllowed
        resizeAllowed = true
        setMaximumPoolSize(maximumPoolSize)
        resizeAllowed = previousResizeAllowed
    }

    /**
     * 按降级配置进行线程降级
     */
    override fun pause() {
        // Downgrades only when the pool's downgrade config is valid, by that config's
        // decreaseLevelWhenDowngrade levels.
        if (poolConfig.downgradeConfig.isValid()) {
            applyThreadDowngrade(poolConfig.downgradeConfig.decreaseLevelWhenDowngrade)
        }
    }

    /**
     * Mutates the current config object in place, so any other holder of the same
     * SingleThreadPoolConfig sees the new downgrade values.
     */
    open fun setDowngradeParams(
        corePoolSize: Int,
        maxPoolSize: Int,
        keepAliveTimeSeconds: Long,
        waterLevel: DowngradeWaterLevel
    ) {
        val pool = poolConfig ?: return
        pool.downgradeCoreSize = corePoolSize
        pool.downgradeMaxPoolSize = maxPoolSize
        pool.downgradeKeepAliveTime = keepAliveTimeSeconds
        pool.downgradelevel = waterLevel
    }

    /**
     * 冷启动结束后，恢复正常的核心线程数和最大线程数
     */
    override fun resume() {
        val config = poolConfig
        config.needResetCoreSizeAfterColdStart()

        // Only when the config asks for a reset after cold start: the core size moves to
        // normalCoreSize and the maximum to max(normalCoreSize, maxPoolSize), except for a
        // hand-off queue. With normal 4 and max 2, both become 4.
        if (config.needResetCoreSizeAfterColdStart()) {
            resizeAllowed = true

            val normalCoreSize = config.normalCoreSize
            if (normalCoreSize > 0 && corePoolSize != normalCoreSize && !synchronousQueue) {
                this.corePoolSize = normalCoreSize
            }
            if (config.maxPoolSize > 0 && !synchronousQueue) {
                val newMaxPoolSize = Math.max(config.normalCoreSize, config.maxPoolSize)
                if (newMaxPoolSize > 0 && maximumPoolSize != newMaxPoolSize) {
                    maximumPoolSize = newMaxPoolSize
                }
            }

            resizeAllowed = false
        }
    }

    /**
     * super.submit asks newTaskFor, which returns the XYFutureTask unchanged, and then calls the
     * overridden execute, so the task goes through submitRunnable; the returned Future is that
     * same task.
     */
    @Deprecated("Deprecated")
    fun <V> submitCallableWithStack(task: Callable<V>, taskCreateStack: Throwable?): Future<V> {
        @Suppress("UNCHECKED_CAST")
        return super.submit(XYFutureTask(task, resolveTaskName(task), threadPoolName, taskCreateStack)) as Future<V>
    }

    /**
     * 线程降级后的恢复
     */
    override fun threadRecover() {
        // Returns when the pool is not in a thread-downgraded state; otherwise
        // MEMORY_THREAD_DOWNGRADE steps back to MEMORY_DOWNGRADE, and any other state becomes
        // EXPANSION or NORMAL depending on the expansion level.
        if (!isThreadDowngraded()) {
            XhsThreadLog.logInfo("threadRecover(), $threadPoolName 当前没有处于线程降级状态，不用恢复, poolState = ${getPoolState()}")
            return
        }

        setPoolState(
            when {
                getPoolState() == PoolState.MEMORY_THREAD_DOWNGRADE ->
                    PoolState.MEMORY_DOWNGRADE
                expansionLevel() > 0 ->
                    PoolState.EXPANSION
                else ->
                    PoolState.NORMAL
            }
        )

        // Only the keep-alive goes back to the configured value; core and maximum sizes are not
        // reset here, and the expansion check below runs afterwards.
        if (poolConfig.keepAliveTime > 0) {
            setKeepAliveTime(poolConfig.keepAliveTime, TimeUnit.SECONDS)
        }
        XhsThreadLog.logInfo("<------------------- threadRecover(), $threadPoolName 线程降级后的恢复完成, currentExpansionLevel = ${dynamicExpansion.expansionLevel}, poolCoreSize = [${getCorePoolSize()}, ${getMaximumPoolSize()}]")

        /**
         * 恢复之后，立即进行一次扩容检测
         */
        dynamicExpansion.checkExpansion(CheckExpansionSource.THREAD_RECOVER)
    }

    /**
     * 线程降级：降低扩容等级，并缩短keepAliveTime
     */
    fun applyThreadDowngrade(downgradeLevel: Int) {
        // Returns when the level is 0 or less, or when the pool is already thread-downgraded, so a
        // second downgrade cannot stack on the first.
        XhsThreadLog.logInfo("threadDowngrade(), 1, $threadPoolName downgradeLevel = $downgradeLevel, currentExpansionLevel = ${dynamicExpansion.expansionLevel}")

        if (downgradeLevel <= 0) {
            XhsThreadLog.logInfo("threadDowngrade(), 2, $threadPoolName downgradeLevel = $downgradeLevel")
            return
        }
        if (isThreadDowngraded()) {
            XhsThreadLog.logInfo("threadDowngrade(), 3, $threadPoolName 当前正在处于线程降级状态，不能继续线程降级, poolState = ${getPoolState()}")
            return
        }

        if (dynamicExpansion.expansionLevel > 0) {
            XhsThreadLog.logInfo("threadDowngrade(), 4, $threadPoolName 开始线程降级")

            /**
             * 减少扩容次数，根据扩容规则，直接计算最终corePoolSize
             */
            val newExpansionLevel = Math.max(0, dynamicExpansion.expansionLevel - downgradeLevel)
            dynamicExpansion.setExpansionLevel(newExpansionLevel)
            val oldCorePoolSize = corePoolSize
            val oldMaxPoolSize = maximumPoolSize
            // Example: normalCoreSize 4, expansion level 3, downgrade by 2 and
            // coreThreadExpansionCount 2 give level 1 and a core size of 4 + 1*2 = 6; the
            // per-level count is capped at 20.
            val newCorePoolSize = poolConfig.normalCoreSize + newExpansionLevel * Math.min(poolConfig.expansionConfig.coreThreadExpansionCount, 20)

            // 强制设置核心线程数和最大线程数
            setCoreSizeForced(newCorePoolSize)
            // The forced setters bypass the gate; setCorePoolSize also records 6 as baseCoreSize,
            // and the maximum becomes max(config maxPoolSize, 6).
            setMaxPoolSizeForced(Math.max(poolConfig.maxPoolSize, newCorePoolSize))

            XhsThreadLog.logInfo("-------------------> threadDowngrade(), 5, $threadPoolName 线程降级完成, currentExpansionLevel = ${dynamicExpansion.expansionLevel}, old poolCoreSize = [$oldCorePoolSize, $oldMaxPoolSize], new poolCoreSize = [${getCorePoolSize()}, ${getMaximumPoolSize()}]")
        } else {
            XhsThreadLog.logInfo("-------------------> threadDowngrade(), 6, $threadPoolName 当前没有扩容，只对keepAliveTime进行调整")
        }

        /**
         * keepAliveTime 取配置值和降级配置值中的较小值，至少为1秒
         */
        val newKeepAliveTime = Math.max(1L, Math.min(poolConfig.keepAliveTime, poolConfig.downgradeConfig.downgradeKeepAliveTimeInSecond))
        // Example: a configured 60 s and a downgrade value of 10 s give 10 s; a downgrade value of
        // 0 would give 1 s. setKeepAliveTime skips values that are already set.
        setKeepAliveTime(newKeepAliveTime, TimeUnit.SECONDS)

        // A pool already in MEMORY_DOWNGRADE moves to the combined state, so that memoryRecover
        // later leaves THREAD_DOWNGRADE in place.
        setPoolState(
            if (getPoolState() == PoolState.MEMORY_DOWNGRADE) {
                PoolState.MEMORY_THREAD_DOWNGRADE
            } else {
                PoolState.THREAD_DOWNGRADE
            }
        )
    }

    fun recordCreateStack(task: XYFutureTask<*>) {
        // Captures the submitting call site only when the task has no stack yet and snapshots are
        // enabled for this pool, because building a Throwable is not free.
        if (task.getTaskCreateStack() == null && TaskSnapshotReporter.isSnapshotEnabledFor(threadPoolName)) {
            task.setTaskCreateStack(Throwable())
        }
    }

    fun recordWaitStats(taskInfo: XYTaskInfo) {
        // Waits of 0 ms are dropped entirely; a 1 ms wait is added to totalWaitMs and maxWaitMs
        // but to no bucket.
        if (taskInfo.waitTimeMs < 1) {
            return
        }

        when (taskInfo.waitTimeMs) {
            in 2L..19L -> {
                tasksOver2ms++
            }
            in 20L..199L -> {
                tasksOver20ms++
                tasksOver2ms++
            }
            in 200L until Long.MAX_VALUE -> {
                tasksOver200ms++
                tasksOver20ms++
                tasksOver2ms++
            }
        }

        // Converted to Int, so maxWaitMs holds whole milliseconds.
        val waitMs = taskInfo.waitTimeMs.toInt()
        totalWaitMs += waitMs
        if (waitMs > maxWaitMs) {
            maxWaitMs = waitMs
        }
    }

    fun recordSubmit() {
        // Each accepted submission is counted and then triggers an expansion check with the
        // ADD_TASK source.
        submittedCount.incrementAndGet()

        dynamicExpansion.checkExpansion(CheckExpansionSource.ADD_TASK)
        val queueSize = workQueue.size
        // A snapshot is attempted only when the queue holds at least the configured number of
        // tasks; tryDumpAllTaskInfo receives the minimum interval between reports.
        if (queueSize < LightExecutor.threadPoolConfig.taskReportConfig.minQueueSizeForReportSnapshot) {
            return
        }
        TaskSnapshotReporter.tryDumpAllTaskInfo(threadPoolName, TaskSnapshotReason.TOO_MANY_TASK_IN_QUEUE, getPoolState(), expansionLevel(), LightExecutor.threadPoolConfig.taskReportConfig.minAddTaskIntervalSecond)
    }

    @Synchronized
    open fun over20WaitRatio(): Float {
        // Percentage of submitted tasks that waited 20 ms or more, for example 5 of 200 gives 2.5;
        // waits are counted only when a task completes, so tasks still queued add to the
        // denominator only.
        val total = submittedCount.get()
        if (total == 0) {
            return 0f
        }

        return XYThreadUtils.roundToOneDecimal(100f * tasksOver20ms / total)
    }

    @Synchronized
    public override fun afterExecute(r: Runnable, t: Throwable?) {
        // A Runnable that is not an XYBaseTask throws while the app is in the foreground; in the
        // background only the counters are decremented so they stay balanced with beforeExecute
        // and dispatchTask.
        if (r !is XYBaseTask<*>) {
            if (XYUtilsCenter.isForeground) {
                throw RuntimeException("LightThreadPoolExecutor.afterExecute, runnable is not ITaskInfo")
            } else {
                runningCount.decrementAndGet()
                pendingCount.decrementAndGet()
                return
            }
        }

        // onFinish runs before runTimeMs is read, so the run time is complete by the time it is
        // used below.
        r.getInfo().onFinish()
        completedCount++
        if (!LightExecutor.isAppInBackground) {
            foregroundCompleted++
        }

        val runTimeMs = r.getInfo().runTimeMs
        // A zero run time still counts as a completion, but skips the buckets, the wait statistics
        // and the thread-map cleanup.
        if (runTimeMs == 0L) {
            runningCount.decrementAndGet()
            pendingCount.decrementAndGet()
            return
        }

        val runTime = runTimeMs.toInt()
        // Only tasks belonging to this pool feed the buckets; a task created for another pool is
        // only logged, and only in the foreground.
        if (r.belongsToPool(threadPoolName)) {
            when {
                runTime > 100 -> {
                    runOver100++
                }
                runTime < 20 -> {
                    runUnder20++
                }
                else -> {
                    run20To100++
                }
            }

            recordWaitStats(r.getInfo())

            totalRunMs += runTime
            if (runTime > maxRunMs) {
                maxRunMs = runTime
            }
        } else if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logDebug("LightThreadPoolExecutor.afterExecute(), 非本线程池任务，不统计，createThreadPool = ${r.getOriginThreadPoolName()}, exeThreadPool = $threadPoolName")
        }

        // Mirrors the insertion in beforeExecute, so a thread id stays in the map only while its
        // task runs.
        if (TaskSnapshotReporter.isDumpAllowed(threadPoolName)) {
            val thread = Thread.currentThread()
            threadRefMap.remove(thread.id)
        }

        runningCount.decrementAndGet()
        pendingCount.decrementAndGet()
    }

    /**
     * The argument is ignored: core timeout is turned on only when the pool already has a positive
     * keep-alive, since the base class rejects true with a zero keep-alive.
     */
    override fun allowCoreThreadTimeOut(value: Boolean) {
        if (getKeepAliveTime(TimeUnit.SECONDS) <= 0) return

        super.allowCoreThreadTimeOut(true)
    }

    @Synchronized
    public override fun beforeExecute(t: Thread, r: Runnable) {
        // Counted before the type check, so a non-task Runnable in the background is still matched
        // by the decrement in afterExecute.
        runningCount.incrementAndGet()

        if (r is XYBaseTask<*>) {
            // onDequeue ends the waiting interval that recordWaitStats later reads.
            r.getInfo().onDequeue()
        } else if (XYUtilsCenter.isForeground) {
            throw RuntimeException("LightThreadPoolExecutor.beforeExecute, runnable is not ITaskInfo")
        }

        if (TaskSnapshotReporter.isDumpAllowed(threadPoolName)) {
            threadRefMap.put(t.id, WeakReference(t))
        }

        // Tells the expansion helper that this task has left the queue.
        dynamicExpansion.onTaskRemoved(r)

        /**
         * 核心线程数仍是超时时的值且与原来的值不同、队列为空时，恢复原来的核心线程数，
         * 并在1秒内禁止 setCoreSizeSafe 再次修改核心线程数
         */
        if (coreSizeWhenTimeOut == corePoolSize && coreSizeWhenTimeOut != baseCoreSize && workQueue.size == 0) {
            // The lock is set before the forced restore so that setCoreSizeSafe cannot change the
            // core size in the meantime; the delayed post on the internal handler releases it
            // after 1000 ms.
            coreSizeLocked = true
            setCoreSizeForced(baseCoreSize)
            if (XYUtilsCenter.isForeground) {
                XhsThreadLog.logDebug("------------> LightThreadPoolExecutor.beforeExecute(), 恢复原来的mCorePoolSize, corePoolSize = $corePoolSize, mCorePoolSizeWhenTimeOut = $coreSizeWhenTimeOut")
            }

            LightExecutor.internalHandler.postDelayed({
                coreSizeLocked = false
            }, 1000L)
        }
    }

    /**
     * 通过execute提交的任务，先尝试包装成带线程名信息的任务，再按默认参数提交
     */
    override fun execute(command: Runnable) {
        // ThreadNameUtils may return null, in which case the command itself is submitted;
        // super.submit also arrives here, so every execution path goes through submitRunnable.
        val wrapRunnable = ThreadNameUtils.wrapRunnable(command, this)
        submitRunnable(wrapRunnable ?: command)
    }

    override fun memoryRecover() {
        // Returns when the pool is not memory-downgraded; otherwise MEMORY_THREAD_DOWNGRADE steps
        // back to THREAD_DOWNGRADE, and any other state becomes EXPANSION or NORMAL depending on
        // the expansion level.
        if (!isMemoryDowngraded()) {
            XhsThreadLog.logInfo("memoryRecover(), $threadPoolName 当前没有处于内存降级状态，不用恢复, poolState = ${getPoolState()}")
            return
        }

        setPoolState(
            when {
                getPoolState() == PoolState.MEMORY_THREAD_DOWNGRADE ->
                    PoolState.THREAD_DOWNGRADE
                expansionLevel() > 0 ->
                    PoolState.EXPANSION
                else ->
                    PoolState.NORMAL
            }
        )
        // Recovery restores the configured queue size, or lifts the cap to Int.MAX_VALUE when none
        // is configured.
        setMaxQueueSize(if (poolConfig.queueSize > 0) poolConfig.queueSize else Int.MAX_VALUE)
        XhsThreadLog.logInfo("<------------------- memoryRecover(), $threadPoolName 内存降级恢复, mPoolState = ${getPoolState()}, maxQueueSize = ${getMaxQueueSize()}")

        // After the queue cap is restored, an expansion check runs with the MEMORY_RECOVER source.
        dynamicExpansion.checkExpansion(CheckExpansionSource.MEMORY_RECOVER)
    }

    @Suppress("UNCHECKED_CAST")
    fun dispatchTask(task: XYFutureTask<*>) {
        // The rejected flag is cleared first so that the reads below reflect only this dispatch.
        task.setRejected(false)
        // Incremented before the shortcut test, so pendingTasks already includes this task.
        pendingCount.incrementAndGet()

        // 队列为空且有空闲线程时，直接放入队列由空闲线程执行；否则交给 ThreadPoolExecutor 正常提交
        var offered = false
        if (queueEnabled && baseCoreSize > 1 && workQueue.size == 0) {
            val pendingTasks = pendingCount.get()
            // Example: baseCoreSize 4, poolSize 3 and pendingCount 2 meet every condition, so the
            // task is offered straight to the empty queue for an idle worker; this skips
            // ThreadPoolExecutor.execute, so no thread is started and the reject handler is not
            // involved.
            if (pendingTasks >= 0 && pendingTasks < baseCoreSize) {
                val currentPoolSize = poolSize
                if (currentPoolSize > 1 && currentPoolSize < baseCoreSize && pendingTasks < currentPoolSize) {
                    offered = workQueue.offer(task as T)
                }
            }
        }

        if (!offered) {
            super.execute(task)
            // Wait-timeout checks are scheduled only on the normal path, only for accepted tasks,
            // only with a positive waitTimeoutMs, and only while LightExecutor.configFlag is below
            // 9999.
            if (LightExecutor.configFlag < 9999 && waitTimeoutMs > 0 && !task.isRejected()) {
                task.scheduleWaitTimeoutCheck(this, waitTimeoutMs)
            }
        }

        // Every dispatch is reported to FrequentTaskMonitor, including rejected tasks; the
        // long-wait check is scheduled only for accepted tasks when dumps are allowed.
        FrequentTaskMonitor.recordTaskSubmit(threadPoolName, task.getTaskName(), task.getTaskCreateStack())
        if (!task.isRejected() && TaskSnapshotReporter.isDumpAllowed(threadPoolName)) {
            task.scheduleLongWaitCheck()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun submitRunnable(
        task: Runnable,
        resultCallback: XYTaskCallback<Unit>? = null,
        priority: XYTaskPriority = XYTaskPriority.NORMAL,
        callbackOnMainThread: Boolean = true,
        rejectTaskListener: RejectTaskListener? = null,
        exceptionHandler: ExceptionHandler? = null
    ): XYFutureTask<Unit> {
        // An XYFutureTask is reused as it is; anything else is wrapped under this pool's name.
        val xyTask = if (task is XYFutureTask<*>) {
            task as XYFutureTask<Unit>
        } else {
            XYFutureTask<Unit>(task, resolveTaskName(task), threadPoolName)
        }
        if (!badTaskCheckDisabled) {
            val manager = BadTaskManager
            // A bad task is handed to BadTaskManager and returned without being counted, and
            // without the callback, listeners or priority below being attached.
            if (manager.isBadTask(xyTask.getTaskName())) {
                manager.executeBadTask(xyTask)
                return xyTask
            }
        }

        recordSubmit()

        resultCallback?.let { xyTask.setCallback(it) }
        rejectTaskListener?.let { xyTask.setRejectTaskListener(it) }
        exceptionHandler?.let { xyTask.setExceptionHandler(it) }
        // Callbacks, listeners, the main-thread flag and the priority are all set before
        // safeExecute, so they are in place when the task is queued or run.
        xyTask.setCallbackOnMainThread(callbackOnMainThread).withPriority(priority)

        recordCreateStack(xyTask)

        safeExecute(xyTask)

        return xyTask
    }

    @Suppress("UNCHECKED_CAST")
    fun <V> submitCallable(
        task: Callable<V>,
        resultCallback: XYTaskCallback<V>? = null,
        priority: XYTaskPriority = XYTaskPriority.NORMAL,
        callbackOnMainThread: Boolean = true,
        rejectTaskListener: RejectTaskListener? = null,
        exceptionHandler: ExceptionHandler? = null
    ): XYFutureTask<V> {
        // Same flow as submitRunnable, with the create stack recorded before the callbacks instead
        // of after; neither order affects dispatch.
        val xyTask = if (task is XYFutureTask<*>) {
            task as XYFutureTask<V>
        } else {
            XYFutureTask(task, resolveTaskName(task), threadPoolName)
        }
        if (!badTaskCheckDisabled) {
            val manager = BadTaskManager
            if (manager.isBadTask(xyTask.getTaskName())) {
                manager.executeBadTask(xyTask)
                return xyTask
            }
        }

        recordSubmit()

        recordCreateStack(xyTask)

        resultCallback?.let { xyTask.setCallback(it) }
        rejectTaskListener?.let { xyTask.setRejectTaskListener(it) }
        exceptionHandler?.let { xyTask.setExceptionHandler(it) }
        xyTask.setCallbackOnMainThread(callbackOnMainThread).withPriority(priority)

        safeExecute(xyTask)

        return xyTask
    }

    override fun setConfig(singleThreadPoolConfig: SingleThreadPoolConfig) {
        // targetCoreSize reads poolConfig, which at this point still holds the previous config;
        // the new config is stored a few lines below.
        val coreSize = targetCoreSize()

        if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logDebug("applyThreadPoolConfig, threadPoolName = ${singleThreadPoolConfig.threadPoolName}, threadPoolCoreSize = $coreSize, corePoolSize = $corePoolSize")
        }

        resizeAllowed = true

        poolConfig = singleThreadPoolConfig

        // Hand-off queues keep their sizes, and setCorePoolSize may raise the maximum first if the
        // new core exceeds it.
        if (coreSize > 0 && corePoolSize != coreSize && !synchronousQueue) {
            corePoolSize = coreSize
        }
        if (singleThreadPoolConfig.maxPoolSize > 0 && !synchronousQueue) {
            // The maximum is never set below normalCoreSize: normal 6 and max 4 give 6.
            val newMaxPoolSize = Math.max(singleThreadPoolConfig.normalCoreSize, singleThreadPoolConfig.maxPoolSize)
            if (newMaxPoolSize > 0 && maximumPoolSize != newMaxPoolSize) {
                maximumPoolSize = newMaxPoolSize
            }
        }
        // Queue size and keep-alive change only when the config gives positive values.
        if (singleThreadPoolConfig.queueSize > 0) {
            setMaxQueueSize(singleThreadPoolConfig.queueSize)
        }
        if (singleThreadPoolConfig.keepAliveTime > 0) {
            setKeepAliveTime(singleThreadPoolConfig.keepAliveTime, TimeUnit.SECONDS)
        }

        ThreadPoolDowngradeManager.tryRegisterDowngradePool(this)

        dynamicExpansion.updateConfig()

        // Closes the gate opened above, so later calls to setCorePoolSize or setMaximumPoolSize
        // from outside have no effect.
        resizeAllowed = false
    }

    /**
     * Returns 0 for any queue other than a BoundedPriorityBlockingQueue.
     */
    open fun getMaxQueueSize(): Int {
        val queue = workQueue
        if (queue is BoundedPriorityBlockingQueue<*>) {
            @Suppress("UNCHECKED_CAST")
            return (queue as BoundedPriorityBlockingQueue<T>).maxQueueSize
        }
        return 0
    }

    /**
     * A Callable that is already a RunnableFuture, such as XYFutureTask, is returned as it is, so
     * super.submit does not wrap it again in a plain FutureTask.
     */
    public override fun <V : Any?> newTaskFor(callable: Callable<V>?): RunnableFuture<V> {
        if (callable is RunnableFuture<*>) {
            @Suppress("UNCHECKED_CAST")
            return callable as RunnableFuture<V>
        }

        return super.newTaskFor(callable)
    }

    fun submitTask(
        task: Runnable,
        taskCreateStack: Throwable? = null
    ) {
        // The given stack is applied only to a newly created wrapper; an existing XYFutureTask
        // keeps its own stack. No callbacks are attached and nothing is returned.
        val xyTask = if (task is XYFutureTask<*>) task else XYFutureTask<Unit>(task, resolveTaskName(task), threadPoolName).also { it.setTaskCreateStack(taskCreateStack) }
        if (!badTaskCheckDisabled) {
            val manager = BadTaskManager
            if (manager.isBadTask(xyTask.getTaskName())) {
                manager.executeBadTask(xyTask)
                return
            }
        }

        recordSubmit()

        recordCreateStack(xyTask)

        safeExecute(xyTask)
    }

    @Synchronized
    open fun over2WaitRatio(): Float {
        // Percentage of submitted tasks that waited 2 ms or more, rounded to one decimal.
        val total = submittedCount.get()
        if (total == 0) {
            return 0f
        }

        return XYThreadUtils.roundToOneDecimal(100f * tasksOver2ms / total)
    }

    override fun memoryDowngrade() {
        // Returns when the pool is already memory-downgraded; THREAD_DOWNGRADE becomes the
        // combined state, and any other state becomes MEMORY_DOWNGRADE.
        if (isMemoryDowngraded()) {
            XhsThreadLog.logInfo("memoryDowngrade(), $threadPoolName 当前已经处于内存降级状态，不能继续内存降级, poolState = ${getPoolState()}")
            return
        }

        setPoolState(
            if (getPoolState() == PoolState.THREAD_DOWNGRADE) {
                PoolState.MEMORY_THREAD_DOWNGRADE
            } else {
                PoolState.MEMORY_DOWNGRADE
            }
        )
        val downgradeQueueSize = getDowngradeQueueSize()
        // The queue cap comes from getDowngradeQueueSize, so it is never below 256.
        setMaxQueueSize(downgradeQueueSize)
        XhsThreadLog.logInfo("-------------------> memoryDowngrade(), $threadPoolName 内存降级完成, mPoolState = ${getPoolState()}, maxQueueSize = $downgradeQueueSize")
    }

    @TryCatchReviewed
    override fun setCorePoolSize(corePoolSize: Int) {
        // Accepted only with the gate open and a non-negative size, and 0 only for a hand-off
        // queue. Example: with a maximum of 8, a request for 10 first raises the maximum to 10,
        // then sets the core size, and only then records baseCoreSize.
        if (resizeAllowed && corePoolSize >= 0 && (corePoolSize != 0 || synchronousQueue)) {
            try {
                if (corePoolSize > getMaximumPoolSize()) {
                    setMaxPoolSizeForced(corePoolSize)
                }
                super.setCorePoolSize(corePoolSize)
                baseCoreSize = corePoolSize
            } catch (e: Exception) {
                XhsThreadLog.logErrorWithCause("设置核心线程数失败: $corePoolSize", e)
            }
        }
    }

    override fun setKeepAliveTime(time: Long, unit: TimeUnit) {
        // Non-positive times and times equal to the current value are ignored. The rest are
        // converted to seconds and clamped; for example, 500 ms converts to 0 s and is applied
        // only if the clamped value is positive.
        if (time <= 0) {
            return
        }
        if (getKeepAliveTime(unit) == time) {
            return
        }

        val secondsUnit = TimeUnit.SECONDS
        val seconds = secondsUnit.convert(time, unit)
        val keepAliveSeconds = ThreadPoolManager.clampKeepAliveTime(seconds)
        if (keepAliveSeconds > 0) {
            super.setKeepAliveTime(keepAliveSeconds, secondsUnit)
        }
    }

    @TryCatchReviewed
    override fun setMaximumPoolSize(maximumPoolSize: Int) {
        val currentMaxPoolSize = super.getMaximumPoolSize()
        // Ignored while the gate is closed, for the current value, or for sizes of 0 or less; a
        // request below the core size is raised to it, so core 6 and a request of 4 give 6.
        if (resizeAllowed && currentMaxPoolSize != maximumPoolSize && maximumPoolSize > 0) {
            val newMaxPoolSize = Math.max(maximumPoolSize, getCorePoolSize())
            try {
                super.setMaximumPoolSize(newMaxPoolSize)
            } catch (e: Throwable) {
                XhsThreadLog.logException(e)
            }
        }
    }

    override fun shutdown() {
        if (shutdownAllowed) {
            super.shutdown()
        }
    }

    override fun shutdownNow(): MutableList<Runnable> {
        // Without shutdownAllowed, no tasks are drained and an empty list is returned.
        if (shutdownAllowed) {
            return super.shutdownNow()
        }
        return ArrayList()
    }

    @Deprecated("Deprecated")
    override fun submit(task: Runnable): Future<*> {
        // Routed through newTaskFor and the overridden execute, so the wrapper takes the
        // submitRunnable path.
        return super.submit(XYFutureTask<Unit>(task, resolveTaskName(task), threadPoolName))
    }

    /**
     * Only UserBaseTask instances carry a name; every other task gets an empty name, and
     * BadTaskManager and FrequentTaskMonitor receive that name.
     */
    open fun resolveTaskName(task: Any): String {
        if (task is UserBaseTask) {
            return task.name
        }
        return ""
    }

    /**
     * Before cold start ends, the core size is coldStartCoreSize if positive, otherwise
     * normalCoreSize; afterwards it is normalCoreSize. The result is at least 1, so a normal size
     * of 0 gives 1.
     */
    fun targetCoreSize(): Int {
        val normalCoreSize = poolConfig.normalCoreSize
        return Math.max(
            if (!ThreadPoolConfigManager.isColdStartFinished()) {
                if (poolConfig.coldStartCoreSize > 0) poolConfig.coldStartCoreSize else poolConfig.normalCoreSize
            } else {
                normalCoreSize
            },
            1
        )
    }

    open fun getRejectedCount(): Int {
        // Only handlers implementing IRejectPolicy report a count; any other handler gives 0.
        return if (rejectedExecutionHandler is IRejectPolicy) {
            (rejectedExecutionHandler as IRejectPolicy).getRejectCount()
        } else {
            0
        }
    }

    @Synchronized
    open fun over200WaitRatio(): Float {
        // Percentage of submitted tasks that waited 200 ms or more, rounded to one decimal.
        val total = submittedCount.get()
        if (total == 0) {
            return 0f
        }

        return XYThreadUtils.roundToOneDecimal(100f * tasksOver200ms / total)
    }

    @Synchronized
    open fun getAverageWaitTime(): Int {
        // Divides all recorded wait time by the number of submissions, unlike getQueueCapacity,
        // which divides by tasks that waited at least 2 ms.
        val total = submittedCount.get()
        if (total == 0) {
            return 0
        }
        return (totalWaitMs / total).toInt()
    }

    fun getDowngradeQueueSize(): Int {
        val downgradeQueueSize = poolConfig.downgradeConfig.downgradeQueueSize
        // A non-positive pool value falls back to the global default; either way the result is at
        // least 256, so a configured 100 gives 256.
        return Math.max(
            if (downgradeQueueSize <= 0) {
                LightExecutor.threadPoolConfig.downgradeConfig.defaultDowngradeQueueSize
            } else {
                downgradeQueueSize
            },
            256
        )
    }

    /**
     * Like the Runnable variant, super.submit keeps the XYFutureTask through newTaskFor and runs
     * it through the overridden execute.
     */
    @Deprecated("Deprecated")
    override fun <V : Any?> submit(task: Callable<V>): Future<V> {
        @Suppress("UNCHECKED_CAST")
        return super.submit(XYFutureTask(task, resolveTaskName(task), threadPoolName)) as Future<V>
    }

    @Deprecated("Deprecated")
    override fun <V : Any?> submit(task: Runnable, result: V): Future<V> {
        // The result value is passed into the wrapper and returned through the same Future once
        // the task runs.
        @Suppress("UNCHECKED_CAST")
        return super.submit(XYFutureTask(task, resolveTaskName(task), threadPoolName, result)) as Future<V>
    }

    public override fun <V : Any?> newTaskFor(runnable: Runnable?, value: V): RunnableFuture<V> {
        // A Runnable that is already a RunnableFuture is passed through unwrapped, mirroring the
        // Callable overload.
        if (runnable is RunnableFuture<*>) {
            @Suppress("UNCHECKED_CAST")
            return runnable as RunnableFuture<V>
        }

        return super.newTaskFor(runnable, value)
    }

    fun getThread(threadId: Long): Thread? {
        // Returns null when the thread is not tracked, was evicted by the LRU limit, or has been
        // collected.
        val reference = threadRefMap.get(threadId)
        return reference?.get()
    }

    /**
     * 供子类使用，默认不做处理
     */
    open fun handleTaskId(taskName: String, taskId: Int) {
    }

    fun expansionLevel(): Int {
        return dynamicExpansion.expansionLevel
    }

    fun initPool() {
        // Constructors call this after the pool name is set; at present it only sets the queue
        // shortcut flag.
        initQueueFlag()
    }

    /**
     * The longest-waiting task as tracked by the expansion helper, or null.
     */
    fun getExpansionTask(): XYFutureTask<*>? {
        return dynamicExpansion.longestWaitingTask
    }

    override fun getRejectTaskListener(): RejectTaskListener? {
        return poolRejectListener
    }

    override fun getExceptionHandler(): ExceptionHandler? {
        return poolExceptionHandler
    }

    open fun initQueueFlag() {
        // Open so that subclasses can choose their own rule for the direct-offer shortcut.
        queueEnabled = !XYThreadPools.specialPoolNames.contains(threadPoolName)
    }

    open fun getMaxWaitTime(): Int {
        return maxWaitMs
    }

    /**
     * 暂未统计，固定返回 -1
     */
    open fun getRunTimePercentile(): Int {
        return -1
    }

    /**
     * 暂未统计，固定返回 -1
     */
    @Synchronized
    open fun getWaitTimePercentile(): Int {
        return -1
    }

    override fun getSubmittedTaskCount(): Int {
        return submittedCount.get()
    }

    override fun getPoolName(): String {
        return threadPoolName
    }

    /**
     * 暂未统计，固定返回 -1
     */
    open fun getLongWaitCount(): Int {
        return -1
    }

    override fun getConfig(): SingleThreadPoolConfig {
        return poolConfig
    }

    open fun getOver20WaitCount(): Int {
        return tasksOver20ms
    }

    fun getTimeoutCoreSize(): Int {
        return coreSizeWhenTimeOut
    }

    open fun poolStateHistoryList(): MaxSizeList<PoolState> {
        return poolStateHistory
    }

    /**
     * Returns false at once, without waiting.
     */
    override fun awaitTermination(timeout: Long, unit: TimeUnit?): Boolean {
        return false
    }

    fun getOver200WaitCount(): Int {
        return tasksOver200ms
    }

    override fun getLargestPoolSize(): Int {
        return super.getLargestPoolSize()
    }

    /**
     * Reports false regardless of the pool's state, and so do isTerminated and isTerminating.
     */
    override fun isShutdown(): Boolean {
        return false
    }

    override fun isTerminated(): Boolean {
        return false
    }

    override fun isTerminating(): Boolean {
        return false
    }

    open fun getQueueSize(): Int {
        return workQueue.size
    }

    /**
     * Starts no threads and reports 0; core threads are created only as tasks arrive.
     */
    override fun prestartAllCoreThreads(): Int {
        return 0
    }

    fun executeNamed(taskName: String, command: Runnable) {
        // The wrapper carries taskName and then goes through the normal submitRunnable path,
        // including the bad-task check.
        submitRunnable(XYRunnableWrapper(command, taskName))
    }

    fun executeNamedFunction(taskName: String, command: () -> Unit) {
        // Same as executeNamed, but for a Kotlin lambda.
        submitRunnable(XYLambdaRunnable(command, taskName))
    }

    open fun getOver2WaitCount(): Int {
        return tasksOver2ms
    }

    open fun getTotalCount(): Int {
        return totalCounter.get()
    }

    open fun getRunningTaskCount(): Int {
        return runningCount.get()
    }

    fun disableBadTaskCheck() {
        // There is no method that turns the check back on for this pool.
        badTaskCheckDisabled = true
    }

    companion object {
        /**
         * Shared starting value for poolConfig in every instance, until a constructor replaces it.
         */
        val defaultConfig = SingleThreadPoolConfig()
        /**
         * Passed as the enqueue callback of the default queues; it clears an XYFutureTask's base
         * state while holding the companion object's lock, which every pool in the process shares.
         */
        val mTaskEnqueueCallback: (Runnable) -> Unit = { task ->
            if (task is XYFutureTask<*>) {
                synchronized(this) {
                    (task as XYFutureTask<*>).clearBaseState()
                }
            }
        }
        val sharedPoolNames: HashSet<String> = hashSetOf(
            "BufferedDiskCache",
            "AsyncCall.executeOn"
        )
    }

    override fun toString(): String {
        // Includes only the pool name, not its sizes or state.
        return "LightThreadPoolExecutor{" +
                "threadPoolName = ${getPoolName()}" +
                '}'
    }
}
