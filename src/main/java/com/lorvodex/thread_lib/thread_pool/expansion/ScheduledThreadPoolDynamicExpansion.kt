/*
 * Grows and shrinks the thread counts of a LightScheduledThreadPoolExecutor based on how long the
 * task at the head of its queue has been waiting. Callers start checks through
 * requestExpansionCheck, which posts a weakly held runnable to LightExecutor.internalHandler. That
 * check compares the head task's wait against a per-level threshold that doubles each level; when
 * the wait reaches it, the level rises and core and max pool size widen with it. onTaskDequeued
 * drives the other direction: once nothing overdue is queued, a delayed runnable lowers the level
 * to fit the current active count. updateConfig should run after construction, because only it
 * sets the pool name, enables reporting and clears cached thresholds.
 */
package com.lorvodex.thread_lib.thread_pool.expansion

import com.lorvodex.thread_lib.apm.MonitorPerformanceTask
import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReason
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.task.XYScheduledFutureTask
import com.lorvodex.thread_lib.thread_pool.LightScheduledThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor

import java.lang.ref.WeakReference
import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max

/**
 * 这个类允许线程池动态扩容，实现原理比较简单，主要就是间隔地获取当前等待时间最久的任务，然后检查这个任务的等待时间是否超过了阈值，如果超过了就扩容。
 */
@Suppress("MemberVisibilityCanBePrivate")
class ScheduledThreadPoolDynamicExpansion(val threadPoolExecutor: LightScheduledThreadPoolExecutor) {
    /**
     * True from the moment tryRecoverLater posts recoverRunnable until tryRecover finishes, so
     * that at most one recovery is pending at a time.
     */
    @Volatile
    private var isRecovering : Boolean = false

    /**
     * 上次上报线程池配置变更（不考虑 recover 类型的变更）的时间戳，用来将上报频率控制到 1 分钟 1 次。
     */
    private var lastChangeTimeMs: Long = 0L
    /**
     * A single lazily created instance, so removeCallbacks in checkAndHandleDynamicExpansion
     * matches exactly the runnable that was posted earlier.
     */
    private val checkRunnable: CheckAndHandleDynamicExpansionRunnable by lazy {
        CheckAndHandleDynamicExpansionRunnable(this)
    }


    /**
     * 当前队列中等待最久的任务。
     */
    @Volatile
    var longestWaitingTask: Runnable? = null
        private set

    /**
     * Both configs are read once here and replaced only by updateConfig; the pool name stays
     * "NOT_SET" and reportEnabled stays false until updateConfig runs.
     */
    private var singleThreadPoolConfig: SingleThreadPoolConfig
    private var expansionConfig: ExpansionConfig
    private var threadPoolName: String = "NOT_SET"

    /**
     * Runs after the property initializers above it, so both lateinit-free properties get values
     * before any method can read them.
     */
    init {
        singleThreadPoolConfig = threadPoolExecutor.getConfig()
        expansionConfig = singleThreadPoolConfig.expansionConfig
    }

    /**
     * 各扩容等级对应的等待阈值缓存。
     */
    private val expansionWaitThresholds = mutableMapOf<Int, Long>()

    /**
     * 记录到的队列中等待最久的任务的最大等待时长。
     */
    private var maxWaitTimeMs: Long = -1L;

    /**
     * Lazily created once for the same reason as checkRunnable: removeCallbacks in tryRecover must
     * target the posted instance.
     */
    private val recoverRunnable: RecoverPoolSizeRunnable by lazy {
        RecoverPoolSizeRunnable(this)
    }

    /**
     * 上次执行扩容检测的时间戳，用来限制检测的频率
     */
    private var lastCheckTimeMs: Long = 0L

    /**
     * 上次因添加任务触发扩容检测的时间戳
     */
    private var lastAddTaskTimeMs: Long = 0L

    /**
     * 是否要开启上报
     */
    private var reportEnabled: Boolean = false

    /**
     * Written from the handler-driven check and from the synchronized tryRecover, so it is
     * volatile; all reads go through getExpansionLevel, which clamps it to 0 or more.
     */
    @Volatile
    private var expansionLevel: Int = 0

    /**
     * 获取当前扩容级别，最小返回 0。
     */
    fun getExpansionLevel() = max(0, expansionLevel)

    /**
     * Negative values are stored as 0, so no later size calculation ever sees a negative level.
     */
    fun setExpansionLevel(value: Int) {
        this.expansionLevel = max(0, value)
    }

    /**
     * 检测等待最久任务的等待时长，超过阈值时扩容，
     * 未到阈值时在 [getWaitThresholdMs] 剩余的时间之后再次检测。
     */
    private fun checkAndHandleDynamicExpansion() {
        // Checked again in tryExpand, because tryExpand reads the config at its own time and
        // updateConfig can swap it in between.
        if (!this.expansionConfig.enableDynamicExpansion) {
            return
        }

        // 检测线程池中是否有任务，没有任务的话，直接返回。
        if (threadPoolExecutor.getCurrentQueueSize() == 0) {
            // An empty queue has no waiting task, so there is nothing to measure and no re-check
            // is scheduled.
            return
        }

        // 两次检测的间隔至少为 THRESHOLD_ACCURACY_MS。
        if (System.currentTimeMillis() - this.lastCheckTimeMs < THRESHOLD_ACCURACY_MS) {
            return
        }

        // 线程池处于降级状态时，不能扩容。
        if (threadPoolExecutor.isDowngraded()) {
            if (XYUtilsCenter.isForeground) {
                XhsThreadLog.logInfo(
                    "checkAndHandleDynamicExpansion, $threadPoolName, 线程池处于降级状态，不能扩容, poolState = ${threadPoolExecutor.getPoolState()}, queueSize:${threadPoolExecutor.getCurrentQueueSize()}, activeCount:${threadPoolExecutor.activeCount}"
                )
            }
            return
        }

        // Stamped only after the cheap guards pass, so a downgraded pool or an empty queue does
        // not consume the 20 ms window.
        this.lastCheckTimeMs = System.currentTimeMillis()

        try {
            updateLongestWaitingTask()

            // The cached head task is read, not a fresh peek, so onTaskDequeued and this method
            // agree on which task is the longest-waiting one.
            val longestWaitTimeMs = getLongestWaitTimeMs(this.longestWaitingTask)

            // With no overdue task the method returns before touching the handler, so any re-check
            // that is already pending stays queued.
            if (longestWaitTimeMs <= 0) {
                return
            }

            // Drops any pending re-check, so that at most one delayed check is queued after this
            // pass.
            LightExecutor.internalHandler.removeCallbacks(this.checkRunnable)

            if (shouldExpand(longestWaitTimeMs)) {
                tryExpand()
            }

            // The threshold is read after a possible expansion, so it reflects the new level. With
            // maxWaitDurationMs = 500 at level 0 and a wait of 300, there is no expansion, the gap
            // is 200 and the next check runs in 220 ms. A wait of 600 expands to level 1, whose
            // threshold is 1000, so the next check runs in 420 ms. If tryExpand refuses, for
            // example at the maximum level, the gap is 0 or less and nothing is reposted.
            val expandMoreMs = getWaitThresholdMs(getExpansionLevel()) - longestWaitTimeMs

            // 任务至少还需等这么久才需要扩容，稍微加 20ms 后再次检测。
            if (expandMoreMs > 0) {
                LightExecutor.internalHandler.postDelayed(this.checkRunnable, expandMoreMs + THRESHOLD_ACCURACY_MS)
            }
        } catch (e: Throwable) {
            XhsThreadLog.logErrorWithCause("checkAndHandleDynamicExpansion, 处理动态扩容时发生异常", e)
        }
    }

    /**
     *  扩容一级，并更新线程池的核心线程数和最大线程数。
     */
    private fun doExpand() {
        // The level goes up first, so applyExpansionLevel and the later threshold lookup both use
        // the new level. The old sizes are captured only for the log line.
        setExpansionLevel(getExpansionLevel() + 1)
        val oldCorePoolSize = threadPoolExecutor.corePoolSize
        val oldMaxPoolSize = threadPoolExecutor.maximumPoolSize
        // 更新到新的扩容等级
        applyExpansionLevel(getExpansionLevel())

        // Switches to the expansion keep-alive; tryRecover restores the normal value only when the
        // level returns to 0.
        threadPoolExecutor.setKeepAliveTime(expansionConfig.expansionKeepAliveTimeInSecond.toLong(), TimeUnit.SECONDS)
        reportPoolSizeChange(ChangeReason.EXPANSION)

        // 将线程池状态切换到 EXPANSION 状态
        threadPoolExecutor.setPoolState(PoolState.EXPANSION)

        // 开启了开关 && 扩容等级超过这个开关指定的级别 && 队列中的等待任务数也超过标准
        if (expansionConfig.minExpansionLevelForReportSnapshot > 0 &&
            getExpansionLevel() >= expansionConfig.minExpansionLevelForReportSnapshot &&
            threadPoolExecutor.getCurrentQueueSize() >= expansionConfig.minQueueSizeForExpansionReport) {

            // Levels at or above the larger of the two config levels use
            // minExpandTaskIntervalSecond, and lower qualifying levels use
            // maxExpandTaskIntervalSecond. For example, with a report level of 2 and a force level
            // of 4, levels 2 and 3 take the max value and level 4 or more take the min value.
            val minIntervalSecond = if (getExpansionLevel() >= max(expansionConfig.minExpansionLevelForForceReportSnapshot, expansionConfig.minExpansionLevelForReportSnapshot)) {
                LightExecutor.threadPoolConfig.taskReportConfig.minExpandTaskIntervalSecond
            } else {
                LightExecutor.threadPoolConfig.taskReportConfig.maxExpandTaskIntervalSecond
            }

            // 记录任务快照
            TaskSnapshotReporter.tryDumpAllTaskInfo(
                threadPoolName, TaskSnapshotReason.THREAD_POOL_EXPANSION,
                threadPoolExecutor.getPoolState(),
                getExpansionLevel(),
                minIntervalSecond)
        }

        val longestWaitTimeMs = getLongestWaitTimeMs(longestWaitingTask)
        val waitThresholdMs = getWaitThresholdMs(getExpansionLevel())
        XhsThreadLog.logInfo("-------------------> doExpand(), $threadPoolName, 扩容完成, expansionLevel = ${getExpansionLevel()}, lastPoolState = ${threadPoolExecutor.getLastPoolStates()}, queueSize = ${threadPoolExecutor.getCurrentQueueSize()}, maxWaitTimeMs = $maxWaitTimeMs, longestWaitTimeMs = $longestWaitTimeMs, waitThresholdMs = $waitThresholdMs, 最长等待的任务信息 = [ name=${this.longestWaitingTask}], old poolCoreSize = [$oldCorePoolSize, $oldMaxPoolSize], new poolCoreSize = [${threadPoolExecutor.corePoolSize}, ${threadPoolExecutor.maximumPoolSize}]")
    }

    private fun updateLongestWaitingTask() {
        // Takes whatever sits at the head of the executor's queue, or null when it is empty;
        // nothing is removed.
        this.longestWaitingTask = this.threadPoolExecutor.queue.peek()
    }

    /**
     * Returns how many milliseconds a task is overdue, or 0 when it cannot tell. A Delayed task
     * whose getDelay is -350 yields 350; a delay of +100 yields 0. MonitorPerformanceTask reports
     * its own elapsed time, and any other Runnable counts as 0.
     */
    private fun getLongestWaitTimeMs(task: Runnable?): Long {
        if (task == null) {
            return 0L
        }
        val waitDurationMs = when(task) {
            // 先判断是否是定时任务，如果是的话，优先获取将要执行任务的延迟时间
            is XYScheduledFutureTask<*> -> {
                val delay = task.getDelay(TimeUnit.MILLISECONDS)

                // 还未到期的任务不算等待
                if (delay > 0) {
                    0L
                } else {
                    abs(delay)
                }
            }
            is MonitorPerformanceTask -> {
                task.getElapsedMillis()
            }
            else -> {
                // 获取任务的剩余延迟时间，如果为负数，说明已经到期在等待执行
                if (task is Delayed) {
                    val delay = task.getDelay(TimeUnit.MILLISECONDS)
                    if (delay >= 0) {
                        0L
                    } else {
                        abs(delay)
                    }
                } else {
                    0L
                }
            }
        }
        return waitDurationMs
    }

    /**
     * 获取当前扩容等级下触发扩容的等待时间阈值。
     * 扩容规则是 maxWaitDurationMs, maxWaitDurationMs * 2, maxWaitDurationMs * 4, maxWaitDurationMs * 8, ...
     */
    private fun getWaitThresholdMs(expansionLevel: Int): Long {
        // The cache is keyed by level and filled on first use.
        var result = this.expansionWaitThresholds[expansionLevel]
        if (result == null) {
            // Thresholds double per level: with maxWaitDurationMs = 500, level 0 needs 500 ms,
            // level 1 needs 1000 ms and level 3 needs 4000 ms. Results are cached per level until
            // updateConfig clears the cache.
            result = this.expansionConfig.maxWaitDurationMs * (1 shl expansionLevel)
            this.expansionWaitThresholds[expansionLevel] = result
        }
        return result
    }

    @Synchronized
    private fun tryRecover() {
        // Synchronized so two recovery runs cannot interleave their level and pool-size updates.
        XhsThreadLog.logInfo(", 1, $threadPoolName, 检查收缩条件, currentExpansionLevel = ${getExpansionLevel()}, isRecovering = $isRecovering, poolState = ${threadPoolExecutor.getPoolState()}, queueSize = ${threadPoolExecutor.getCurrentQueueSize()}")

        // Level 0 means there is nothing to shrink; the flag is cleared so that a later expansion
        // can schedule recovery again.
        if (getExpansionLevel() <= 0) {
            XhsThreadLog.logInfo("expand recover(), 3, $threadPoolName, 当前没有扩容，无需收缩, currentExpansionLevel = ${getExpansionLevel()}")
            isRecovering = false
            return
        }

        val longestWaitDuration = getLongestWaitTimeMs(this.threadPoolExecutor.queue.peek())
        // An overdue task blocks shrinking. tryRecoverLater itself returns at once here because it
        // sees the same overdue wait, so the next attempt comes from a later onTaskDequeued.
        if (longestWaitDuration > 0) {
            XhsThreadLog.logInfo("expand recover(), 2, $threadPoolName, 线程池队列任务等待时长:$longestWaitDuration，不能收缩")
            tryRecoverLater()
            isRecovering = false
            return
        }

        // 恢复时，扩容级别可能没有到0，非0的话，核心线程和最大线程数，调整成对应的设置
        LightExecutor.internalHandler.removeCallbacks(recoverRunnable)
        // Sizes the pool for the threads that are busy right now, not for the previous level, so
        // recovery may drop several levels at once or keep some of them.
        val recoverLevel = calculateExpansionCount()
        applyExpansionLevel(recoverLevel)

        XhsThreadLog.logInfo("<------------------- expand recover(), 4, $threadPoolName, 恢复线程池的配置, currentExpansionLevel = ${getExpansionLevel()}, recoverLevel = $recoverLevel, coreSize = ${threadPoolExecutor.corePoolSize}, maxSize = ${threadPoolExecutor.maximumPoolSize}, threadpool activeCount = ${threadPoolExecutor.activeCount}, queueSize = ${threadPoolExecutor.getCurrentQueueSize()}")

        // Pool sizes are applied before the stored level is updated, so the log line above still
        // shows the old level next to recoverLevel.
        setExpansionLevel(recoverLevel)
        // Only an EXPANSION state is reset, so any other state set by the executor, such as a
        // downgrade, is left alone.
        if (threadPoolExecutor.getPoolState() == PoolState.EXPANSION && getExpansionLevel() == 0) {
            threadPoolExecutor.setPoolState(PoolState.NORMAL)
        }
        // 扩容等级 = 0; 则代表恢复到了初始值
        if (recoverLevel == 0) {
            reportPoolSizeChange(ChangeReason.EXPANSION_RECOVER)
            // The expansion keep-alive set in doExpand is replaced by the normal one only once
            // the level is back to 0.
            threadPoolExecutor.setKeepAliveTime(singleThreadPoolConfig.keepAliveTime.toLong(), TimeUnit.SECONDS)
        }

        // Cleared before tryRecoverLater, because tryRecoverLater posts only when isRecovering is
        // false. Otherwise a partial recovery would never schedule the next step.
        isRecovering = false
        if (recoverLevel > 0) {
            tryRecoverLater()
        }
    }

    private fun calculateExpansionCount(): Int {
        // Rounds up the number of levels needed to hold the active threads above normalCoreSize.
        // With normalCoreSize = 4, coreThreadExpansionCount = 2 and 9 active threads: (9 - 4 + 2 -
        // 1) / 2 = 3. With 4 or fewer active threads the result is 0.
        val activeCount = this.threadPoolExecutor.activeCount
        return if (activeCount <= singleThreadPoolConfig.normalCoreSize) {
            0
        } else ((activeCount - singleThreadPoolConfig.normalCoreSize + expansionConfig.coreThreadExpansionCount - 1) / expansionConfig.coreThreadExpansionCount).coerceAtLeast(0)
    }

    /**
     * Sends nothing until updateConfig has enabled reporting; the sampling decision is made there
     * once per config update.
     */
    private fun reportPoolSizeChange(changeReason: ChangeReason) {
        // 需要先判断是否启用了上报
        if (this.reportEnabled) {
            if (shouldApplyChange(changeReason)) {
                val taskName: String
                val taskId: Int
                // The cached task is read into a local so the type checks and casts below act on
                // one value, even if another thread replaces the field.
                val task = longestWaitingTask
                if (task is XYScheduledFutureTask<*>) {
                    taskName = task.getTaskName()
                    taskId = task.getTaskId()
                } else {
                    taskName = when (task) {
                        is MonitorPerformanceTask -> {
                            "MonitorPerformance"
                        }
                        is Delayed -> {
                            task.javaClass.simpleName
                        }
                        else -> {
                            ""
                        }
                    }
                    taskId = 0
                }
                LightExecutor.callback.reportPoolSizeChange(
                    ThreadPoolSizeChangeInfo(
                        changeReason, this.threadPoolName,
                        this.threadPoolExecutor.corePoolSize, this.threadPoolExecutor.maximumPoolSize,
                        getExpansionLevel(), this.threadPoolExecutor.getCurrentQueueSize(),
                        this.singleThreadPoolConfig, LightExecutor.threadPoolConfig.downgradeConfig,
                        taskName, taskId, this.getLongestWaitTimeMs(longestWaitingTask),
                        this.maxWaitTimeMs, this.threadPoolExecutor.getLastPoolStates().toString()
                    )
                )
            }
        }
    }

    private fun applyExpansionLevel(expansionLevel: Int) {
        // The per-level step is capped at CORE_EXPANSION_MAX_COUNT. With normalCoreSize = 4 and a
        // step of 2, level 3 gives a core size of 10 and the max size is also set to 10. At level
        // 0 the max size goes back to the configured maxPoolSize.
        val newCoreSize: Int = singleThreadPoolConfig.normalCoreSize + expansionLevel.coerceAtLeast(0) * expansionConfig.coreThreadExpansionCount.coerceAtMost(CORE_EXPANSION_MAX_COUNT)
        threadPoolExecutor.updateCorePoolSize(newCoreSize)
        if (expansionLevel > 0) {
            threadPoolExecutor.updateMaxPoolSize(newCoreSize)
        } else {
            threadPoolExecutor.updateMaxPoolSize(singleThreadPoolConfig.maxPoolSize)
        }
    }

    /**
     * Also records the largest wait seen; maxWaitTimeMs starts at -1 and is only ever raised, and
     * it is used in logs and reports.
     */
    private fun shouldExpand(longestWaitTimeMs: Long): Boolean {
        // 如果当前的最大等待时长大于记录的最大值，记录一下
        if (longestWaitTimeMs - maxWaitTimeMs > 1000) {
            XhsThreadLog.logInfo("shouldExpand(), 更新 maxWaitTimeMs, longestWaitTimeMs = $longestWaitTimeMs, maxWaitTimeMs = $maxWaitTimeMs")
        }
        this.maxWaitTimeMs = max(longestWaitTimeMs, this.maxWaitTimeMs)

        // 等待时长超过当前扩容等级的阈值，则返回 true, 代表执行自动扩容逻辑
        return longestWaitTimeMs >= getWaitThresholdMs(getExpansionLevel())
    }

    /**
     * The return value shows whether doExpand ran; checkAndHandleDynamicExpansion ignores it and
     * instead reads the new level through getWaitThresholdMs.
     */
    private fun tryExpand(): Boolean {
        XhsThreadLog.logInfo("tryExpand(), 1, $threadPoolName, 检查扩容条件, currentExpansionLevel = ${getExpansionLevel()}, poolState = ${threadPoolExecutor.getPoolState()}, lastPoolState = ${threadPoolExecutor.getLastPoolStates()}")

        if (!expansionConfig.enableDynamicExpansion) {
            XhsThreadLog.logInfo("tryExpand(), 2, $threadPoolName, 动态扩容功能未开启，不能扩容")
            return false
        }

        if (getExpansionLevel() >= expansionConfig.maxExpansionLevel) {
            XhsThreadLog.logInfo("tryExpand(), 3, $threadPoolName, 已达到最大扩容级别，不能继续扩容, currentExpansionLevel = ${getExpansionLevel()}, maxExpansionLevel = ${expansionConfig.maxExpansionLevel}")
            return false
        }

        if (isThreadCountTooHigh()) {
            XhsThreadLog.logInfo("tryExpand(), 4, $threadPoolName, 当前进程线程数过多，不能继续扩容, currentThreadCount = ${XYThreadUtils.getThreadCount(
                XYThreadUtils.getProcessId())}")
            return false
        }

        // Re-checked here because tasks can be dequeued between the wait measurement and this
        // point.
        if (threadPoolExecutor.getCurrentQueueSize() == 0) {
            XhsThreadLog.logInfo("tryExpand(), 5, $threadPoolName, 当前队列中没有等待的任务，不能扩容")
            return false
        }

        XhsThreadLog.logInfo("tryExpand(), 6, $threadPoolName, 调用doExpand()进行扩容")
        doExpand()
        return true
    }

    /**
     * 队列中没有已到期等待的任务时，延迟 idleRecoveryTimeMs（至少 2 秒）后尝试恢复线程池的配置。
     */
    private fun tryRecoverLater() {
        // 需要确保当前无等待执行的任务，如果有任务，暂时不需要恢复
        val waitTimeMs = getLongestWaitTimeMs(this.threadPoolExecutor.queue.peek())
        // Recovery is only scheduled while nothing in the queue is overdue.
        if (waitTimeMs > 0) {
            return
        }

        // Takes the larger of 2000 ms and idleRecoveryTimeMs, so an idle time of 500 becomes 2000
        // and an idle time of 5000 stays 5000.
        val recoverDelay = 2000L.coerceAtLeast(expansionConfig.idleRecoveryTimeMs)
        if (getExpansionLevel() > 0 && !isRecovering) {
            XhsThreadLog.logInfo("tryRecoverLater, currentExpansionLevel = ${getExpansionLevel()}, isRecovering = $isRecovering, 尝试在 ${recoverDelay}ms 后恢复线程池初始配置, 队列任务延迟时间：$waitTimeMs")
            isRecovering = true
            LightExecutor.internalHandler.postDelayed(recoverRunnable, 2000L.coerceAtLeast(expansionConfig.idleRecoveryTimeMs))
        }
    }

    /**
     * True only when LightExecutor's device flag is set and the process has at least 470 threads
     * by XYThreadUtils' count; tryExpand then refuses to grow.
     */
    private fun isThreadCountTooHigh(): Boolean {
        return LightExecutor.isHuaweiDevice && XYThreadUtils.getThreadCount(XYThreadUtils.getProcessId()) >= 470
    }

    /**
     * 弱引用持有扩容器，执行一次扩容检测。
     */
    private class CheckAndHandleDynamicExpansionRunnable(threadPoolDynamicAdjuster: ScheduledThreadPoolDynamicExpansion): Runnable {
        /**
         * The handler holds only this weak reference, so a queued check does not keep the
         * expansion object alive; once it has been collected, run does nothing.
         */
        private val adjusterRef: WeakReference<ScheduledThreadPoolDynamicExpansion> = WeakReference(threadPoolDynamicAdjuster)
        override fun run() {
            adjusterRef.get()?.checkAndHandleDynamicExpansion()
        }
    }

    /**
     * 任务出队时，如果是等待最久的任务，则重新获取等待最久的任务，随后尝试延迟恢复线程池配置。
     */
    fun onTaskDequeued(task: Runnable) {
        // While disabled, recovery is not scheduled from here; updateConfig posts recoverRunnable
        // directly when expansion is switched off at a non-zero level.
        if (!expansionConfig.enableDynamicExpansion) {
            return
        }
        // Compared with ==, which for these Runnables means equals; only the cached head is
        // refreshed, so the next check measures the new head.
        if (this.longestWaitingTask == task) {
            this.longestWaitingTask = null
            updateLongestWaitingTask()
        }
        tryRecoverLater()
    }

    private class RecoverPoolSizeRunnable(threadPoolDynamicAdjuster: ScheduledThreadPoolDynamicExpansion): Runnable {
        /**
         * Holds the expansion object weakly for the same reason as the check runnable does.
         */
        private val adjusterRef: WeakReference<ScheduledThreadPoolDynamicExpansion> = WeakReference(threadPoolDynamicAdjuster)
        override fun run() {
            val adjuster = adjusterRef.get() ?: return
            adjuster.tryRecover()
        }
    }

    /**
     * 申请扩容检测，添加任务触发的检测做 20ms 频率控制
     */
    fun requestExpansionCheck(source: CheckExpansionSource) {
        if (!expansionConfig.enableDynamicExpansion) {
            return
        }
        // Only ADD_TASK is throttled here; other sources always post. The check itself still
        // enforces its own 20 ms spacing.
        if (source == CheckExpansionSource.ADD_TASK) {
            val now = System.currentTimeMillis()
            // 两次添加任务触发的检测间隔必须大于 20 毫秒
            if (now - lastAddTaskTimeMs <= 20) {
                return
            }
            lastAddTaskTimeMs = now
        }

        // Posted rather than run inline, so the check runs later on the internal handler and not
        // on the caller's thread.
        LightExecutor.internalHandler.post(this.checkRunnable)
    }

    fun updateConfig() {
        this.singleThreadPoolConfig = this.threadPoolExecutor.getConfig()
        val oldExpansionConfig = this.expansionConfig
        this.expansionConfig = this.singleThreadPoolConfig.expansionConfig
        // Cached thresholds depend on maxWaitDurationMs, so they are cleared whenever the config
        // may have changed.
        this.expansionWaitThresholds.clear()
        this.threadPoolName = this.threadPoolExecutor.getPoolName()
        // In a debug app (XYUtilsCenter.isDebugApp) reporting is always on. Otherwise it is sampled by
        // expansionReportRatio.
        this.reportEnabled = if (XYUtilsCenter.isDebugApp) {
            true
        } else {
            XYThreadUtils.shouldSample(this.expansionConfig.expansionReportRatio)
        }

        if (XYUtilsCenter.isForeground) {
            XhsThreadLog.logDebug("ScheduledThreadPoolDynamicExpansion.updateConfig, onConfigFinish, threadPoolName = ${this.singleThreadPoolConfig.threadPoolName}, normalCoreSize = ${this.singleThreadPoolConfig.normalCoreSize}, maxPoolSize = ${this.singleThreadPoolConfig.maxPoolSize}, enableDynamicExpansion = ${this.expansionConfig.enableDynamicExpansion}, coreThreadExpansionCount = ${this.singleThreadPoolConfig.expansionConfig.coreThreadExpansionCount}, maxExpansionLevel = ${this.expansionConfig.maxExpansionLevel}, maxWaitDurationMs = ${this.expansionConfig.maxWaitDurationMs}, idleRecoveryTimeMs = ${this.singleThreadPoolConfig.expansionConfig.idleRecoveryTimeMs}")
        }
        // tryRecover does not read the enable flag, so this post shrinks a pool that is still
        // expanded after the feature is turned off.
        if (oldExpansionConfig.enableDynamicExpansion && !expansionConfig.enableDynamicExpansion) {
            if (getExpansionLevel() > 0) {
                LightExecutor.internalHandler.post(this.recoverRunnable)
            }
        }
    }

    /**
     * 判断是否上报此次线程池大小的变更。
     *
     * 扩容相关的变更直接上报，其余变更如果当前时间减去最后一次变更时间不超过 1 分钟，则不上报，
     * 否则上报，并更新最后一次变更时间为当前时间。
     */
    private fun shouldApplyChange(changeReason: ChangeReason): Boolean {
        // 扩容相关的变更不做频率限制
        if (changeReason <= ChangeReason.EXPANSION_RECOVER) {
            // Reasons declared no later than EXPANSION_RECOVER in ChangeReason are always
            // reported. Later reasons share one timestamp and pass at most once per minute.
            return true
        }
        // 获取当前时间戳
        val currentTime = System.currentTimeMillis()
        // 如果距离上次改变时间小于 1 分钟，则不进行改变
        if (currentTime - lastChangeTimeMs < TimeUnit.MINUTES.toMillis(1)) {
            return false
        }
        // 更新上次改变时间为当前时间戳
        lastChangeTimeMs = currentTime
        return true
    }

    companion object {

        /**
         * 扩容检测的最小间隔，也是再次检测时额外增加的延迟。
         */
        private const val THRESHOLD_ACCURACY_MS = 20L

        /**
         * Upper bound on threads added per expansion level, applied to coreThreadExpansionCount in
         * applyExpansionLevel.
         */
        private const val CORE_EXPANSION_MAX_COUNT: Int = 20
    }
}
