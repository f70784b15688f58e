/*
 * Grows a LightThreadPoolExecutor when its longest-waiting queued task has waited past a
 * threshold, and shrinks it again once the queue has drained. Callers use checkExpansion to queue
 * a check on LightExecutor.internalHandler. The check finds the longest-waiting task and compares
 * its wait with a threshold that doubles at each expansion level. On expansion it raises core and
 * max size by a fixed step per level. onTaskRemoved and expandRecover schedule delayed recovery,
 * which recomputes the level from the active thread count and repeats until the level reaches
 * zero. updateConfig loads the pool's config and name; until it runs, the defaults and "NOT_SET"
 * are used.
 */
package com.lorvodex.thread_lib.thread_pool.expansion

import com.lorvodex.thread_lib.config.SingleThreadPoolConfig
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReason
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * 检查和扩容线程池，队列任务等待时间过长时扩容线程池。
 */
internal class ThreadPoolDynamicExpansion(private val threadPoolExecutor: LightThreadPoolExecutor<*>) {

    /**
     * Caches the wait threshold per level. Each level doubles it: maxWaitDurationMs 500 at level 2
     * gives 500 * 4 = 2000. Entries are keyed by level and are cleared when the config is updated.
     */
    private val waitDurationCache: MutableMap<Int, Long> = LinkedHashMap()

    /** 最老等待任务 **/
    @Volatile
    var longestWaitingTask: XYFutureTask<*>? = null
        /**
         * Written only by updateLongestWaitingTask and onTaskRemoved; read by the wait-time
         * getter, logs and reports.
         */
        private set

    /**
     * Stays "NOT_SET" until updateConfig copies the pool's name; used only in logs, reports and
     * snapshots.
     */
    private var threadPoolName = "NOT_SET"
    /**
     * Set only when a check passes both the 20 ms backoff and the downgrade test, so a check
     * skipped while downgraded does not push back the next one.
     */
    private var lastCheckTimeMs = 0L // 上次检查的时间戳，ms
    /**
     * Throttles only ADD_TASK calls to checkExpansion; other sources never read or write it.
     */
    private var lastExpandTimeMs = 0L // 上次因添加任务触发检查的时间戳，ms
    /**
     * Consulted only for change reasons ordered after EXPANSION_RECOVER, limiting them to one
     * report per 60 seconds.
     */
    private var lastReasonChangeTimeMs = 0L // 上次上报线程池大小变更的时间戳，ms

    /**
     * Starts at -1 and only grows; shouldExpand logs when a wait exceeds it by more than 1000 ms,
     * and it also appears in expansion logs and reports.
     */
    private var maxWaitTimeMs = -1L // 记录等待的最长时间，用于控制打印日志，ms

    /**
     * Until updateConfig runs, thresholds and sizes come from LightExecutor's default config.
     */
    private var poolConfig: SingleThreadPoolConfig = LightThreadPoolExecutor.defaultConfig
    /**
     * Kept in its own field so updateConfig can compare the previous and new
     * enableDynamicExpansion values.
     */
    private var expansionConfig: ExpansionConfig = poolConfig.expansionConfig

    /** 上报线程池大小变更开关，未初始化Utils，随机上报 */
    private var reportEnabled: Boolean = false

    /** 当前扩容级别，1表示扩容一次，2表示扩容两次，以此类推 */
    @Volatile
    private var _expansionLevel = 0
    /**
     * Reads clamp to zero, and the setter also clamps, so a negative level never reaches the
     * threshold or size math.
     */
    val expansionLevel: Int get() = Math.max(0, _expansionLevel)

    /**
     * Changes only the level; pool sizes are not touched until updatePoolSize runs. A negative
     * value is stored as 0.
     */
    fun setExpansionLevel(value: Int) {
        _expansionLevel = Math.max(0, value)
    }

    /**
     * 是否已安排延迟恢复线程池大小
     */
    @Volatile
    private var isRecovering = false

    /**
     * Does no checking itself; it queues checkAndHandleDynamicExpansion on internalHandler, so the
     * check runs on that handler's thread. Example: two ADD_TASK calls 15 ms apart post once,
     * while a call from any other source always posts.
     */
    fun checkExpansion(source: CheckExpansionSource) {
        if (!expansionConfig.enableDynamicExpansion) return

        if (source == CheckExpansionSource.ADD_TASK) {
            // 限制添加任务计算的频率
            val now = System.currentTimeMillis()
            // The comparison uses "<=", so a call exactly 20 ms after the last one is still
            // dropped.
            if (now - lastExpandTimeMs <= ADD_TASK_CALL_BACKOFF_MS) {
                return
            }
            lastExpandTimeMs = now
        }
        // The same lazy runnable instance is posted every time, which lets removeCallbacks cancel
        // any pending copy later.
        LightExecutor.internalHandler.post(checkAndHandleRunnable)
    }

    /**
     * Created once on first use; because it is a single instance, removeCallbacks in
     * checkAndHandleDynamicExpansion can drop a previously delayed post.
     */
    private val checkAndHandleRunnable: CheckAndHandleDynamicExpansionRunnable by lazy {
        CheckAndHandleDynamicExpansionRunnable(
            this
        )
    }

    /**
     * Keeps longestWaitingTask from pointing at a task that is no longer waiting, and starts the
     * idle countdown when the queue empties.
     */
    fun onTaskRemoved(task: Runnable) {
        // 未开启动态扩容功能
        if (!expansionConfig.enableDynamicExpansion) return

        // 更新等待最久的任务
        if (longestWaitingTask == task) {
            // Cleared before recomputing, so the field stays null if the new queue head is not an
            // XYFutureTask.
            longestWaitingTask = null
            updateLongestWaitingTask()
        }

        // tryRecoverLater ignores this call when the level is 0 or a recovery is already pending.
        if (threadPoolExecutor.getQueueSize() == 0) {
            tryRecoverLater()
        }
    }

    /**
     * 检查处理是否需要动态扩容
     */
    private fun checkAndHandleDynamicExpansion() {
        // 未开启动态扩容功能
        if (!expansionConfig.enableDynamicExpansion) return

        // 无等待任务
        if (threadPoolExecutor.getQueueSize() == 0) return

        // 限制检查频率
        val currentTime = System.currentTimeMillis()
        // Example: lastCheckTimeMs 1000 and now 1015 gives 15 < 20, so the check is skipped; at
        // 1020 it proceeds.
        if (currentTime - lastCheckTimeMs < CHECK_CALL_BACKOFF_MS) {
            return
        } else if (threadPoolExecutor.isDowngraded()) {
            // 线程池处于降级状态不能扩容
            if (XYUtilsCenter.isForeground) {
                // Logged only while XYUtilsCenter reports the app in the foreground; the downgrade
                // branch returns without scheduling a recheck.
                XhsThreadLog.logInfo(
                    "checkAndHandleDynamicExpansion, $threadPoolName," +
                            " 线程池处于降级状态，不能扩容" +
                            ", poolState = ${threadPoolExecutor.getPoolState()}" +
                            ", queueSize:${threadPoolExecutor.getQueueSize()}" +
                            ", activeCount:${threadPoolExecutor.activeCount}"
                )
            }
            return
        } else {
            lastCheckTimeMs = System.currentTimeMillis()
        }

        // 处理线程池超时等待任务计算异常
        try {
            // 扩容前更新等待最久的任务
            updateLongestWaitingTask()

            // Sampled once, so the threshold comparison and the delay calculation use the same
            // value.
            val longestWaitTimeMs = this.longestWaitTimeMs
            // 无等待时间的任务，不处理
            if (longestWaitTimeMs <= 0) return

            // 移除上次可能存在的回调
            LightExecutor.internalHandler.removeCallbacks(checkAndHandleRunnable)

            // 当前等待最长的任务超过阈值，扩容线程池
            if (shouldExpand(longestWaitTimeMs)) {
                // tryExpand may still refuse because of the maximum level, the thread count or an
                // empty queue; its result is not used here.
                tryExpand()
            }

            // 判断是否可以在 waitTimeThreshold 后触发一次扩容
            val waitTimeThreshold: Long = getWaitThresholdMs(expansionLevel)
            // Uses the level after any expansion above, so the threshold may have just doubled.
            // Example: maxWaitDurationMs 500 and the level now 1 give a threshold of 1000; a 700
            // ms wait gives a delay of 300, so the next check is posted 320 ms later.
            val delayTime = waitTimeThreshold - longestWaitTimeMs
            // When the delay is zero or less, no recheck is scheduled, and further checks depend
            // on new checkExpansion calls.
            if (delayTime > 0) {
                // The extra 20 ms puts the rerun outside the backoff window that lastCheckTimeMs
                // started above.
                LightExecutor.internalHandler
                    .postDelayed(checkAndHandleRunnable, delayTime + CHECK_CALL_BACKOFF_MS)
            }
        } catch (t: Throwable) {
            // Any error, including the debug-only IllegalStateException from
            // updateLongestWaitingTask, is logged here and not rethrown on the handler thread.
            XhsThreadLog.logErrorWithCause(
                "checkAndHandleDynamicExpansion, 处理动态扩容时发生异常", t
            )
        }
    }

    /**
     * 获取当前最长的等待时长
     * @return 等待时长，当无等待任务时，返回 0
     */
    val longestWaitTimeMs: Long
        get() {
            // Example: enqueueTime 10000 and now 10750 give 750 ms. No tracked task, or an
            // enqueueTime of 0 or less, gives 0, which makes the check skip expansion.
            val couldTask = longestWaitingTask ?: return 0
            val enqueueTimeInMs = couldTask.getInfo().enqueueTime
            return if (enqueueTimeInMs <= 0) {
                0
            } else System.currentTimeMillis() - enqueueTimeInMs
        }

    /**
     * 获取指定扩容级别的等待阈值
     * @param expansionLevel 扩容级别
     */
    private fun getWaitThresholdMs(expansionLevel: Int): Long {
        // 使用缓存机制优化
        return waitDurationCache.getOrPut(expansionLevel) {
            // 线程池每扩容一次，等待时长阈值 * 2
            expansionConfig.maxWaitDurationMs * (1 shl expansionLevel)
        }
    }

    /**
     * 是否可以继续扩容
     * @param longestWaitTimeMs 任务的最长等待时间
     * @return true表示当前最老的任务需要扩容处理
     */
    private fun shouldExpand(longestWaitTimeMs: Long): Boolean {
        // 最长等待时间明显增长时打印日志
        if (longestWaitTimeMs - maxWaitTimeMs > 1000) {
            // Example: maxWaitTimeMs 500 and a wait of 1600 log (1100 > 1000), while a wait of
            // 1400 does not.
            XhsThreadLog.logInfo(
                "shouldExpand(), 更新 maxWaitTimeMs, longestWaitTimeMs = $longestWaitTimeMs" +
                        ", maxWaitTimeMs = $maxWaitTimeMs" +
                        ", enqueueTimeInMs = ${longestWaitingTask?.getInfo()?.enqueueTime}"
            )
        }
        // Recorded before the threshold test, so the peak is kept whether or not expansion
        // follows.
        maxWaitTimeMs = Math.max(longestWaitTimeMs, maxWaitTimeMs)

        // 最长等待时间达到当前扩容级别的阈值时需要扩容
        return longestWaitTimeMs >= getWaitThresholdMs(expansionLevel)
    }

    /**
     * 尝试执行扩容
     * @return 异步任务是否通过线程池扩容机制执行
     */
    private fun tryExpand(): Boolean {
        // The numbered log tags 1 to 6 mark which gate stopped or allowed the expansion.
        XhsThreadLog.logInfo(
            "tryExpand(), 1, $threadPoolName, 检查扩容条件, currentExpansionLevel = $expansionLevel" +
                    ", poolState = ${threadPoolExecutor.getPoolState()}" +
                    ", lastPoolState = ${threadPoolExecutor.poolStateHistoryList()}"
        )

        // 未开启动态扩容功能从此不能扩容
        if (!expansionConfig.enableDynamicExpansion) {
            XhsThreadLog.logInfo(
                "tryExpand(), 2, $threadPoolName, 动态扩容功能未开启，不能扩容"
            )
            return false
        }

        // 扩容级别检查
        if (expansionLevel >= expansionConfig.maxExpansionLevel) {
            // Example: maxExpansionLevel 3 with the level at 3 stops here, so at most
            // maxExpansionLevel expansions stack up.
            XhsThreadLog.logInfo(
                "tryExpand(), 3, $threadPoolName, " +
                        "已达到最大扩容级别，不能继续扩容, " +
                        "currentExpansionLevel = $expansionLevel, " +
                        "maxExpansionLevel = ${expansionConfig.maxExpansionLevel}"
            )
            return false
        }

        // 进程线程数检查，单一进程的线程数超过阈值，不能继续扩容
        if (isThreadCountExceeded()) {
            // The thread count is read again here for the log only.
            XhsThreadLog.logInfo(
                "tryExpand(), 4, $threadPoolName, 当前进程线程数过多，不能继续扩容, " +
                        "currentThreadCount = ${XYThreadUtils.getThreadCount(XYThreadUtils.getProcessId())}"
            )
            return false
        }

        // 强检查，队列中是否有等待任务
        if (threadPoolExecutor.getQueueSize() == 0) {
            // Checked again because the queue may have drained since the check began.
            XhsThreadLog.logInfo("tryExpand(), 5, $threadPoolName, 当前队列中没有等待的任务，不能扩容")
            return false
        }

        // 执行线程池扩容
        XhsThreadLog.logInfo("tryExpand(), 6, $threadPoolName, 调用doExpand()进行扩容")
        // Returning true means the pool was resized, not that any particular task ran sooner.
        doExpand()
        return true
    }

    /**
     * 执行线程池扩容
     */
    private fun doExpand() {
        // 扩容级别加一
        setExpansionLevel(expansionLevel + 1)

        // 执行扩容增加核心线程数
        val oldCoreSize = threadPoolExecutor.corePoolSize
        // Both old sizes are captured before resizing so the final log can show old and new
        // values.
        val oldMaxSize = threadPoolExecutor.maximumPoolSize
        // Sizes are derived from the new level, not added to the current sizes, so repeated calls
        // at one level give the same result.
        updatePoolSize(expansionLevel)
        // Keep-alive switches to the expansion value; expandRecover restores
        // poolConfig.keepAliveTime only when the level returns to 0.
        threadPoolExecutor.setKeepAliveTime(expansionConfig.expansionKeepAliveTimeInSecond, TimeUnit.SECONDS)

        // 上报线程池大小变更
        reportPoolSizeChange(ChangeReason.EXPANSION)
        // expandRecover sets NORMAL again only if the state is still EXPANSION when the level
        // reaches 0.
        threadPoolExecutor.setPoolState(PoolState.EXPANSION)

        // 扩容级别和队列长度达到阈值时上报任务快照
        if (expansionConfig.minExpansionLevelForReportSnapshot > 0
            && expansionLevel >= expansionConfig.minExpansionLevelForReportSnapshot
            && threadPoolExecutor.getQueueSize() >= expansionConfig.minQueueSizeForExpansionReport
        ) {
            // Snapshots are off when minExpansionLevelForReportSnapshot is 0 or less. Example:
            // report level 2 and force level 3 pass maxExpandTaskIntervalSecond at level 2 and
            // minExpandTaskIntervalSecond at level 3 or above. A force level below the report
            // level is lifted to it by Math.max.
            val minIntervalInSecond =
                if (expansionLevel >= Math.max(
                        expansionConfig.minExpansionLevelForForceReportSnapshot,
                        expansionConfig.minExpansionLevelForReportSnapshot
                    )
                ) {
                    LightExecutor.threadPoolConfig.taskReportConfig.minExpandTaskIntervalSecond
                } else {
                    LightExecutor.threadPoolConfig.taskReportConfig.maxExpandTaskIntervalSecond
                }
            TaskSnapshotReporter.tryDumpAllTaskInfo(
                threadPoolName,
                TaskSnapshotReason.THREAD_POOL_EXPANSION,
                threadPoolExecutor.getPoolState(),
                expansionLevel,
                minIntervalInSecond
            )
        }

        // 打印扩容详细信息
        XhsThreadLog.logInfo(
            "-------------------> doExpand(), $threadPoolName" +
                    ", 扩容完成, expansionLevel = $expansionLevel" +
                    ", lastPoolState = ${threadPoolExecutor.poolStateHistoryList()}" +
                    ", queueSize = ${threadPoolExecutor.getQueueSize()}" +
                    ", maxWaitTimeMs = $maxWaitTimeMs" +
                    ", longestWaitTimeMs = $longestWaitTimeMs" +
                    ", waitThresholdMs = ${getWaitThresholdMs(expansionLevel)}" +
                    ", 最长等待的任务信息 = [ name=${longestWaitingTask?.getTaskName()}" +
                    ", id=${longestWaitingTask?.getTaskId()}" +
                    " ]" +
                    ", old poolCoreSize = [$oldCoreSize, $oldMaxSize]" +
                    ", new poolCoreSize = [${threadPoolExecutor.corePoolSize}, ${threadPoolExecutor.maximumPoolSize}]"
        )
    }

    /**
     * Synchronized on this object, so two recover calls cannot interleave their level and size
     * updates; the other methods are not synchronized.
     */
    @Synchronized
    fun expandRecover() {
        XhsThreadLog.logInfo(
            "expand recover(), 1, $threadPoolName" +
                    ", 检查收缩条件, currentExpansionLevel = $expansionLevel" +
                    ", isRecovering = $isRecovering" +
                    ", poolState = ${threadPoolExecutor.getPoolState()}"
        )
        // A queue of 0 or 1 tasks may shrink. With more tasks, isRecovering is cleared first so
        // tryRecoverLater can schedule another attempt after the idle delay.
        if (threadPoolExecutor.getQueueSize() > 1) {// 队列中仍有多个等待任务，暂不收缩
            XhsThreadLog.logInfo("expand recover(), 2, $threadPoolName, 线程池队列任务数量大于1，不能收缩")
            isRecovering = false
            tryRecoverLater()
            return
        }

        // 当前没有扩容，无需收缩
        if (expansionLevel <= 0) {
            // At level 0 there is nothing to undo; clearing the flag lets a later expansion
            // schedule recovery again.
            XhsThreadLog.logInfo(
                "expand recover(), 3, $threadPoolName, 当前没有扩容，无需收缩, currentExpansionLevel = $expansionLevel"
            )
            isRecovering = false
            return
        }

        // 移除上次可能存在的回调
        LightExecutor.internalHandler.removeCallbacks(recoverPoolSizeRunnable)

        // 恢复扩容
        val recoverLevel = getRequiredExpansionCount()
        // Recovery may shrink only part of the way. Example: normalCoreSize 4, step 2, level 3 and
        // 5 active threads give recover level 1 and core size 6; the remaining level is retried
        // after another idle delay.
        updatePoolSize(recoverLevel)

        // 打印收缩详细信息
        XhsThreadLog.logInfo(
            "<------------------- expand recover(), 4, $threadPoolName" +
                    ", 恢复线程池的配置, currentExpansionLevel = $expansionLevel" +
                    ", recoverLevel = $recoverLevel" +
                    ", coreSize = ${threadPoolExecutor.corePoolSize}" +
                    ", maxSize = ${threadPoolExecutor.maximumPoolSize}" +
                    ", threadpool activeCount = ${threadPoolExecutor.activeCount}" +
                    ", queueSize = ${threadPoolExecutor.getQueueSize()}"
        )

        // 更新扩容级别
        setExpansionLevel(recoverLevel)
        // Only an EXPANSION state is reset; any other state the executor holds is left as is.
        if (threadPoolExecutor.getPoolState() == PoolState.EXPANSION && expansionLevel == 0) {
            // 扩容已全部恢复，线程池状态恢复为正常
            threadPoolExecutor.setPoolState(PoolState.NORMAL)
        }

        // 上报恢复原来的线程池
        if (recoverLevel == 0) {
            // The report and the keep-alive restore happen only on full recovery to level 0.
            reportPoolSizeChange(ChangeReason.EXPANSION_RECOVER)
            // 恢复到原来的超时时间
            threadPoolExecutor.setKeepAliveTime(
                poolConfig.keepAliveTime, TimeUnit.SECONDS
            )
        }

        // 重置状态
        isRecovering = false

        // 进行多次恢复
        if (recoverLevel > 0) {
            // A partial recovery chains another delayed attempt; isRecovering was just cleared, so
            // this post is not blocked.
            tryRecoverLater()
        }
    }

    /**
     * 在空闲恢复时间（至少 2000ms）后尝试恢复线程池的初始配置
     */
    fun tryRecoverLater() {
        // Example: idleRecoveryTimeMs 500 gives 2000 ms, while 5000 gives 5000 ms.
        val delayMs = Math.max(expansionConfig.idleRecoveryTimeMs, 2000L)
        if (expansionLevel > 0 && !isRecovering) {
            XhsThreadLog.logDebug(
                "tryRecoverLater, currentExpansionLevel = $expansionLevel" +
                        ", isRecovering = $isRecovering" +
                        ", 尝试在 ${delayMs}ms 后恢复线程池初始配置,"
            )
            // Set before posting, so repeated calls, such as onTaskRemoved on each empty queue,
            // leave only one recovery pending until expandRecover clears the flag.
            isRecovering = true
            LightExecutor.internalHandler
                .postDelayed(recoverPoolSizeRunnable, Math.max(expansionConfig.idleRecoveryTimeMs, 2000L))
        }
    }

    /**
     * 按当前活跃线程数计算需要保留的扩容级别
     */
    fun getRequiredExpansionCount(): Int {
        //(当前线程数 - 核心线程数 + 扩容步长线程数 - 1) / 扩容步长线程数
        val active: Int = threadPoolExecutor.activeCount
        // Ceiling division gives the smallest level whose steps, added to normalCoreSize, cover
        // the active threads. Example: normalCoreSize 4 and coreThreadExpansionCount 2 with 7
        // active give (7-4+1)/2 = 2; 5 active give 1; 4 or fewer give 0.
        return if (active <= poolConfig.normalCoreSize) 0 else Math.max(
            (active - poolConfig.normalCoreSize + expansionConfig.coreThreadExpansionCount - 1) / expansionConfig.coreThreadExpansionCount,
            0
        )
    }

    /**
     * 上报线程池大小变更
     */
    private fun reportPoolSizeChange(changeReason: ChangeReason) {
        // reportEnabled is set in updateConfig: always true in a debug app, otherwise by sampling
        // at expansionReportRatio.
        if (reportEnabled && shouldReportChange(changeReason)) {
            LightExecutor.callback.reportPoolSizeChange(
                ThreadPoolSizeChangeInfo(
                    changeReason,
                    threadPoolName,
                    threadPoolExecutor.corePoolSize,
                    threadPoolExecutor.maximumPoolSize,
                    expansionLevel,
                    threadPoolExecutor.getQueueSize(),
                    poolConfig,
                    LightExecutor.threadPoolConfig.downgradeConfig,
                    longestWaitTaskName = longestWaitingTask?.getTaskName() ?: "",
                    longestWaitTaskId = longestWaitingTask?.getTaskId() ?: 0,
                    longestWaitTaskTimeMs = longestWaitTimeMs,
                    maxWaitTimeMs = maxWaitTimeMs,
                    lastPoolState = threadPoolExecutor.poolStateHistoryList().toString()
                )
            )
        }
    }

    /**
     * 是否允许上报变更
     */
    private fun shouldReportChange(changeReason: ChangeReason): Boolean {
        // EXPANSION_RECOVER 及之前的变更原因立即上报
        if (changeReason <= ChangeReason.EXPANSION_RECOVER) return true

        // Order follows ChangeReason's declaration; all later reasons share one timestamp, so one
        // such report blocks the others for 60 s.
        val now = System.currentTimeMillis()
        if (now - lastReasonChangeTimeMs >= REPORT_CHANGE_BACKOFF_MS) {
            lastReasonChangeTimeMs = now
            return true
        }
        return false
    }

    /**
     * 静默执行 recoverPoolSizeRunnable
     */
    private val recoverPoolSizeRunnable: RecoverPoolSizeRunnable by lazy {
        // A single lazy instance, so the removeCallbacks in expandRecover and the posts in
        // tryRecoverLater and updateConfig refer to the same object.
        RecoverPoolSizeRunnable(this)
    }

    /**
     * 更新线程池的核心线程数和最大线程数
     * @param expansionLevel 扩容级别
     */
    private fun updatePoolSize(expansionLevel: Int) {
        // Example: normalCoreSize 4, coreThreadExpansionCount 3 and level 2 give 4 + 2*3 = 10. A
        // step of 30 is capped at 20 per level.
        val coreSize =
            poolConfig.normalCoreSize + Math.max(expansionLevel, 0) * Math.min(
                expansionConfig.coreThreadExpansionCount,
                POOL_MAX_SIZE
            )
        threadPoolExecutor.setCoreSizeForced(coreSize)

        // While expanded, max equals core, so the pool grows through core threads. At level 0 the
        // configured maxPoolSize returns; in the example above, core and max are both 10.
        if (expansionLevel <= 0) {
            // 未扩容时恢复配置的最大线程数
            threadPoolExecutor.setMaxPoolSizeForced(poolConfig.maxPoolSize)
        } else {
            // 扩容时最大线程数与核心线程数一致
            threadPoolExecutor.setMaxPoolSizeForced(coreSize)
        }
    }

    /**
     * 更新线程池的配置参数
     */
    fun updateConfig() {
        // 读取线程池最新的配置
        poolConfig = threadPoolExecutor.getConfig()
        // Captured before being overwritten, so a switch from enabled to disabled can be detected
        // below.
        val lastExpansionConfig = expansionConfig
        expansionConfig = poolConfig.expansionConfig
        // Cached thresholds depend on maxWaitDurationMs, so they are dropped whenever the config
        // may have changed.
        waitDurationCache.clear()
        threadPoolName = threadPoolExecutor.getPoolName()

        // 随机分发上报数据，仅在Utils未初始化时，生效
        reportEnabled =
            XYUtilsCenter.isDebugApp || XYThreadUtils.shouldSample(expansionConfig.expansionReportRatio)

        if (XYUtilsCenter.isForeground) {
            // 打印配置参数
            XhsThreadLog.logDebug(
                "ThreadPoolDynamicExpansion.updateConfig" +
                        ", onConfigFinish, threadPoolName = ${poolConfig.threadPoolName}" +
                        ", normalCoreSize = ${poolConfig.normalCoreSize}" +
                        ", maxPoolSize = ${poolConfig.maxPoolSize}" +
                        ", enableDynamicExpansion = ${expansionConfig.enableDynamicExpansion}" +
                        ", coreThreadExpansionCount = ${poolConfig.expansionConfig.coreThreadExpansionCount}" +
                        ", maxExpansionLevel = ${expansionConfig.maxExpansionLevel}" +
                        ", maxWaitDurationMs = ${expansionConfig.maxWaitDurationMs}" +
                        ", idleRecoveryTimeMs = ${poolConfig.expansionConfig.idleRecoveryTimeMs}"
            )
        }

        // 新配置关闭了动态扩容且当前已扩容，提交任务恢复线程池大小
        if (lastExpansionConfig.enableDynamicExpansion && // 旧配置中开启了动态扩容
            !expansionConfig.enableDynamicExpansion && // 新配置中关闭了动态扩容
            expansionLevel > 0
        ) { // 当前已经扩容
            // expandRecover does not check enableDynamicExpansion, so it still shrinks the pool
            // after the feature is turned off.
            LightExecutor.internalHandler
                .post(recoverPoolSizeRunnable)
        }
    }

    /**
     * 在线程任务队列中，取出最长等待时间的任务
     */
    private fun updateLongestWaitingTask() {
        // peek leaves the queue untouched; only the head is inspected unless its priority ranks
        // after NORMAL.
        val firstWaitTask = threadPoolExecutor.workQueue.peek()
        if (firstWaitTask == null) {
            longestWaitingTask = null
            return
        }
        // A head that is not an XYFutureTask throws only in a debug app (XYUtilsCenter.isDebugApp).
        // Otherwise tracking is just cleared.
        if (firstWaitTask !is XYFutureTask<*>) {
            longestWaitingTask = null
            if (XYUtilsCenter.isDebugApp) {
                throw IllegalStateException(
                    "ThreadPoolDynamicExpansion.updateLongestWaitingTask, " + "" +
                            "$threadPoolName 队列中的任务不是XYFutureTask类型，" +
                            "firstWaitTask = ${firstWaitTask.javaClass.simpleName}"
                )
            }
            return
        }

        // 队首任务的优先级排在 NORMAL 之后时，查找队列中第一个不在 NORMAL 之后的任务
        if (firstWaitTask.getTaskPriority() > XYTaskPriority.NORMAL) {
            // Example: the head has a priority after NORMAL and was enqueued at 100. The first
            // NORMAL-or-earlier task in iteration order was enqueued at 50, so it is chosen. If
            // that task was enqueued at 120, or none exists, the head stays.
            var futurePriorityTask: XYFutureTask<*>? = null
            // Walks the queue in iterator order and stops at the first match; items that are not
            // XYFutureTask are skipped.
            for (item in threadPoolExecutor.workQueue) {
                if (item is XYFutureTask<*> && item.getTaskPriority() <= XYTaskPriority.NORMAL) {
                    futurePriorityTask = item
                    break
                }
            }
            // 取入队时间更早的任务
            longestWaitingTask =
                if (futurePriorityTask != null && futurePriorityTask.getInfo().enqueueTime < firstWaitTask.getInfo().enqueueTime) {
                    futurePriorityTask
                } else {
                    firstWaitTask
                }
        } else {
            // 队首任务即为等待最久的任务
            longestWaitingTask = firstWaitTask
        }
    }

    /**
     * 是否控制扩容线程数量
     */
    private fun isThreadCountExceeded(): Boolean {
        // 进程线程数达到470时不再扩容
        return LightExecutor.isHuaweiDevice && XYThreadUtils.getThreadCount(
            XYThreadUtils.getProcessId()
        ) >= 470
    }

    /**
     * Posted to internalHandler. It holds only a weak reference, so a pending post does not keep
     * the adjuster reachable, and a run after collection does nothing.
     */
    private class CheckAndHandleDynamicExpansionRunnable(threadPoolDynamicAdjuster: ThreadPoolDynamicExpansion) :
        Runnable {

        private val adjusterRef: WeakReference<ThreadPoolDynamicExpansion> =
            WeakReference(threadPoolDynamicAdjuster)

        override fun run() {
            adjusterRef.get()?.run { runCheckAndHandle(this) }
        }
    }

    /**
     * Uses the same weak-reference pattern as the check runnable, driving expandRecover instead.
     */
    private class RecoverPoolSizeRunnable(threadPoolDynamicAdjuster: ThreadPoolDynamicExpansion) :
        Runnable {
        private val adjusterRef: WeakReference<ThreadPoolDynamicExpansion>

        init {
            adjusterRef = WeakReference(threadPoolDynamicAdjuster)
        }

        override fun run() {
            val threadPoolDynamicAdjuster = adjusterRef.get() ?: return
            runRecoverPoolSize(threadPoolDynamicAdjuster)
        }
    }

    /**
     * CHECK_CALL_BACKOFF_MS both throttles checks and pads the delayed rechecks. POOL_MAX_SIZE
     * caps the step added per level, not the total pool size.
     */
    companion object {
        private fun runCheckAndHandle(adjuster: ThreadPoolDynamicExpansion) {
            adjuster.checkAndHandleDynamicExpansion()
        }

        private fun runRecoverPoolSize(adjuster: ThreadPoolDynamicExpansion) {
            adjuster.expandRecover()
        }

        // 检查频率过高的间隔，单位：ms
        private val CHECK_CALL_BACKOFF_MS = 20

        // 通知线程池任务变更频率的间隔，单位：ms
        private val ADD_TASK_CALL_BACKOFF_MS = 20

        // 上报池变更间隔，ms
        private val REPORT_CHANGE_BACKOFF_MS = TimeUnit.SECONDS.toMillis(60)

        // 每级扩容增加的核心线程数上限
        private val POOL_MAX_SIZE = 20
    }
}
