/*
 * Counts how often each thread pool and task pair is submitted and reports any pair submitted too
 * often within its time window. recordTaskSubmit filters through isTargetThreadPool, then keeps
 * the creation stack and appends a timestamp to a per-key queue. The listener registered by init
 * installs the loaded config, draws the overall sample, and starts a self-rescheduling poll on
 * LightExecutor.internalHandler. Each poll copies the queues, prunes expired timestamps, and calls
 * checkFrequentTask, which reports once the count reaches the pool's threshold. Per-pool settings
 * and target decisions are cached per pool name, reported keys are skipped for ten minutes, and
 * the queue map is guarded by synchronized(submitTimes).
 */
package com.lorvodex.thread_lib.monitor.frequent_task

import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.data_structure.SafeLruMap
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.ConcurrentHashMap

/**
 * 高频任务监控器（每个线程池可单独配置、异步轮询检测）
 *
 * == 配置说明 ==
 * 1. 总采样率 overallMonitorRatio：所有线程池共用的总采样率
 * 2. 单个线程池采样率 monitorRatio：每个线程池可单独配置采样率
 * 3. 覆盖范围 targetThreadPoolSet：只监控其中的线程池
 * 4. 默认值 defaultXxx：用于未单独配置的线程池
 *
 * == 监测策略（异步定时轮询） ==
 * 1. 触发时机：任务提交
 *    - 不在提交时检测
 *    - 只记录提交时间（submitTimes）
 *
 * 2. 检测方式：异步定时轮询
 *    - 在 LightExecutor.internalHandler 上执行
 *    - 轮询间隔：配置的 pollIntervalMs，最小 1 秒
 *
 * 3. 检测逻辑：
 *    - 定期遍历所有记录的任务提交时间
 *    - 清理超时记录（超过时间窗口）
 *    - 检测频繁提交
 *    - 触发上报
 *
 * == 缓存 ==
 * 目标线程池缓存（targetPoolCache）：是否监控该线程池
 * 时间窗口缓存（timeWindowCache）：该线程池的检测窗口
 * 任务数阈值缓存（taskCountThresholdCache）：该线程池的任务数阈值
 *
 * == 内存管理 ==
 *    - 上报后移除该任务的提交记录
 *    - 已上报的任务 10 分钟内不再记录
 */
object FrequentTaskMonitor {
    
    /** 默认监控配置 */
    private val defaultConfig = FrequentTaskConfig()
    
    /** 当前监控配置（配置加载完成后更新） */
    @Volatile
    var config: FrequentTaskConfig = defaultConfig

    /**
     * Drawn again on every config change. When false, pools not yet cached are not targets, and
     * schedulePoll stops posting further polls.
     */
    private var overallSamplingHit: Boolean = false

    /**
     * 检测轮询间隔：取配置值，最小 1 秒，首次使用时确定
     */
    private val pollIntervalLazy by lazy {
        // 检测间隔安全性兜底
        maxOf(config.pollIntervalMs, 1000)
    }


    /**
     * The lazy value is computed on first read, in the first schedulePoll, so later config changes
     * never alter the poll interval.
     */
    private val pollIntervalMs: Long
        get() = pollIntervalLazy

    /** 后台轮询任务 */
    @Volatile
    private var pollRunnable: Runnable? = null

    /** 任务 key 中线程池名与任务名之间的分隔符 */
    private const val KEY_SEPARATOR = "\u0001"

    /** 目标线程池缓存：threadPoolName -> isTarget */
    private val targetPoolCache = ConcurrentHashMap<String, Boolean>()

    /** 时间窗口缓存：threadPoolName -> timeWindowMs */
    private val timeWindowCache = ConcurrentHashMap<String, Long>()

    /** 任务数阈值缓存：threadPoolName -> taskCountThreshold */
    private val taskCountThresholdCache = ConcurrentHashMap<String, Int>()

    private val taskSampleCache: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    private val spanCache: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    private val lastMonitorTimes = ConcurrentHashMap<String, Long>()

    /** 任务提交时间记录：key(threadPoolName_taskName) -> Queue<timestamp> */
    private val submitTimes = ConcurrentHashMap<String, java.util.concurrent.ConcurrentLinkedQueue<Long>>()

    /** 频繁提交上报时间记录：key(threadPoolName_taskName) -> timestamp */
    private val reportedAtMs = SafeLruMap<String, Long>(200)

    /** 任务创建堆栈记录：key(threadPoolName_taskName) -> stack */
    private val taskStacks = SafeLruMap<String, Throwable?>(300)

    /**
     * 异步检测入口：定期轮询所有任务的提交时间戳
     */
    private fun pollTask() {
        // Catching Throwable means the finally block always reschedules, so one failing poll does
        // not end the loop.
        try {
            // 检测所有正在监控的任务
            checkAllTasks()
        } catch (e: Throwable) {
            // The nested try covers a failure while logging, so the reschedule in finally is still
            // reached.
            try {
                XhsThreadLog.logException(e)
            } catch (e1: Exception) {
                XhsThreadLog.logErrorWithCause("FrequentTaskMonitor.pollTask error", e1)
            }
        } finally {
            // 继续下一次检测
            schedulePoll()
        }
    }

    /**
     * 检测是否频繁提交
     *
     * @return true 表示该任务的提交记录可以移除
     */
    private fun checkFrequentTask(threadPoolName: String?, taskName: String, submitTimes: MutableList<Long>, currentTime: Long): Boolean {
        try {
            // A null or empty pool name returns true, so the caller drops this key's records.
            if (threadPoolName.isNullOrEmpty()) return true

            // Both values come from the per-pool caches, so they stay at whatever was first
            // computed for this pool.
            val timeWindowMs = getTimeWindowMs(threadPoolName)
            val taskCountThreshold = getTaskCountThreshold(threadPoolName)

            // 清理过期的提交时间
            submitTimes.removeAll { timestamp ->
                currentTime - timestamp > timeWindowMs
            }
            // All timestamps are outside the window, so the key is dropped. Example: window 5000,
            // now 20000, times [14000, 19000]; 14000 is 6000 old and is removed, 19000 stays.
            if (submitTimes.isEmpty()) return true

            // Example: threshold 5 with six timestamps still in the window reports with taskCount
            // 6.
            if (submitTimes.size >= taskCountThreshold) {
                // 计算实际时间跨度
                val actualTimeSpan: Long = if (submitTimes.size >= 2) {
                    // The span uses max and min instead of the ends of the list. Example: times
                    // 10000 to 14000 give a span of 4000 ms.
                    val maxTime = submitTimes.maxOrNull()!!
                    val minTime = submitTimes.minOrNull()!!
                    maxTime - minTime
                } else {
                    0
                }
                // 达到阈值，上报
                reportFrequentTask(
                    threadPoolName,
                    taskName,
                    submitTimes.size,
                    timeWindowMs,
                    taskCountThreshold,
                    actualTimeSpan
                )
            }
        } catch (e: Throwable) {
            // On any error the key is dropped, which also discards its timestamps.
            XhsThreadLog.logErrorWithCause("checkFrequentTask error, threadPoolName = $threadPoolName, taskName = $taskName", e)
            return true
        }
        // False keeps the key. After a report, reportFrequentTask has already removed the key
        // from submitTimes, so the caller does not need to remove it.
        return false
    }

    /**
     * 检测所有正在监控的任务
     * 注意：任务上报后会被删除，这里只检测还在监控中的任务
     */
    private fun checkAllTasks() {
        // 记录本次检测时间
        val currentTime = System.currentTimeMillis()
        
        // 创建快照，减少锁持有时间
        val submitTimesSnapshot = ConcurrentHashMap<String, MutableList<Long>>()
        // This shares the lock with recordTaskSubmit. Each queue is copied into a list, so the
        // pruning in checkFrequentTask never touches the live queue; the live queue is pruned below.
        synchronized(submitTimes) {
            // The copy is taken under the same lock as recordTaskSubmit, so no queue is created or
            // appended to while it runs.
            submitTimes.forEach { (key, queue) ->
                submitTimesSnapshot[key] = queue.toMutableList()
            }
        }

        // Keys collected here are removed after the loop, under the lock, and never while the
        // snapshot is iterated.
        val keysToRemove = mutableListOf<String>()

        // The key is split at the first separator only, so pool and task names may contain
        // underscores. A key with no separator is skipped and its records are kept.
        submitTimesSnapshot.forEach { (key, times) ->
            val parts = key.split(KEY_SEPARATOR, limit = 2)

            // This skip also bypasses the live pruning below, so the queue for such a key is never
            // trimmed.
            if (parts.size != 2) return@forEach

            val threadPoolName = parts[0]
            val taskName = parts[1]

            // The live queue is pruned with the same window that checkFrequentTask applies to the
            // copy, so expired timestamps do not build up between polls.
            val liveWindowMs = getTimeWindowMs(threadPoolName)
            submitTimes[key]?.removeAll { currentTime - it > liveWindowMs }

            // 10 分钟内已上报过的任务跳过
            val lastReported = reportedAtMs.get(key)
            // 600000 ms is ten minutes. The key is kept, but recordTaskSubmit adds nothing to it
            // during this period, and the pruning above empties it as timestamps expire.
            if (lastReported != null && currentTime - lastReported < 600000L) {
                return@forEach
            }

            // A true result means only that the key can be removed: no pool name, nothing left in
            // the window, or an error. After a report, the key has already been removed inside
            // reportFrequentTask.
            val hasHotspot = checkFrequentTask(
                threadPoolName,
                taskName,
                times,
                currentTime
            )
            if (hasHotspot) {
                keysToRemove.add(key)
            }
        }

        // 批量释放内存
        if (keysToRemove.isNotEmpty()) {
            // Removal takes the whole queue for the key, including any timestamp appended after
            // the snapshot was taken.
            synchronized(submitTimes) {
                keysToRemove.forEach { submitTimes.remove(it) }
            }
        }
    }
    
    /**
     * 清除所有缓存（开始轮询前调用）
     */
    private fun clearCaches() {
        // This runs only once, right before the first poll, because the polling flag is never
        // reset. Later config changes leave these caches as they are.
        targetPoolCache.clear()
        timeWindowCache.clear()
        taskCountThresholdCache.clear()
        lastMonitorTimes.clear()
        reportedAtMs.clear()
    }

    /**
     * 获取任务数阈值（优先级：单线程池配置 > 默认值），最小为 5
     */
    private fun getTaskCountThreshold(threadPoolName: String): Int {
        // Int.MAX_VALUE means no number of submissions can reach the threshold.
        if (threadPoolName.isEmpty()) return Int.MAX_VALUE

        var threshold = taskCountThresholdCache[threadPoolName]
        if (threshold == null) {
            val singleConfig = config.singlePoolFrequentTaskConfigMap[threadPoolName]
            // Example: a configured threshold of 3 becomes 5, and a per-pool threshold of 20 stays
            // 20. The result is cached for this pool.
            threshold = maxOf(5, singleConfig?.taskCountThreshold ?: config.defaultTaskCountThreshold)
            taskCountThresholdCache[threadPoolName] = threshold
        }
        return threshold
    }
    
    /**
     * 获取时间窗口（优先级：单线程池配置 > 默认值）
     * 最小检测窗口修正
     */
    private fun getTimeWindowMs(threadPoolName: String): Long {
        // The per-pool value wins over the default. Example: a value of 1500 is raised to 2000 and
        // then cached.
        var timeWindowMs = timeWindowCache[threadPoolName]
        if (timeWindowMs == null) {
            val singleConfig = config.singlePoolFrequentTaskConfigMap[threadPoolName]
            timeWindowMs = singleConfig?.timeWindowMs ?: config.defaultTimeWindowMs

            // 时间窗口不能太小，至少2秒
            if (timeWindowMs < 2000L) {
                timeWindowMs = 2000L
            }

            timeWindowCache[threadPoolName] = timeWindowMs
        }
        return timeWindowMs
    }

    /**
     * 判断该线程池是否命中采样（优先使用单线程池采样率，否则使用默认采样率）
     * XYUtilsCenter.isDebugApp 为 true 时直接命中
     */
    private fun isSampled(threadPoolName: String): Boolean {
        // In debug apps every pool passes this sampling step, but it still has to be in the target
        // set and hit the overall sample.
        if (XYUtilsCenter.isDebugApp) {
            return true
        }
        val samplingRatio =
            config.singlePoolFrequentTaskConfigMap[threadPoolName]?.monitorRatio
                ?: config.defaultSinglePoolMonitorRatio
        return XYThreadUtils.shouldSample(samplingRatio)
    }

    /**
     * 是否是需要监控的目标线程池
     * 需命中总采样、在目标线程池集合中并命中单线程池采样，结果按线程池缓存
     */
    fun isTargetThreadPool(threadPoolName: String): Boolean {
        // Identity check: until the first config change replaces config, every pool is a
        // non-target and nothing is cached, so no decision is fixed under the defaults.
        if (config === defaultConfig) return false

        var isTarget = targetPoolCache[threadPoolName]
        if (isTarget == null) {
            val hitSample = isSampled(threadPoolName)
            // A miss on the overall sample makes the pool a non-target regardless of hitSample.
            isTarget = if (!overallSamplingHit) {
                false
            } else {
                config.targetThreadPoolSet.contains(threadPoolName) && hitSample
            }
            // Caching fixes the random sampling result for each pool, so one pool does not flip
            // between recorded and skipped.
            targetPoolCache[threadPoolName] = isTarget
        }
        return isTarget
    }

    /**
     * 记录任务提交
     *
     * 1. 过滤非目标线程池和未采样的任务
     * 2. 10 分钟内已上报过的任务不再记录
     * 3. 只记录创建堆栈和提交时间，检测在轮询中进行
     */
    fun recordTaskSubmit(threadPoolName: String, taskName: String, taskCreateStack: Throwable?) {
        // Empty names and the "NOT_SET" task name are never recorded.
        if (threadPoolName.isEmpty() || taskName.isEmpty() || taskName == "NOT_SET") {
            return
        }

        val isTarget = isTargetThreadPool(threadPoolName)
        if (!isTarget) return

        val key = buildTaskKey(threadPoolName, taskName)
        val currentTime = System.currentTimeMillis()

        // 如果已经上报过，不再记录
        val lastReported = reportedAtMs.get(key)
        // This uses the same ten-minute rule as checkAllTasks, so a reported key gathers no
        // timestamps until the period ends.
        if (lastReported != null && currentTime - lastReported < 600000L) {
            return
        }

        // 记录堆栈
        taskStacks.put(key, taskCreateStack)

        // 记录提交时间（使用 Queue），但不触发检测逻辑
        synchronized(submitTimes) {
            // Inside the lock, putIfAbsent still returns any queue already present, and that queue
            // gets the timestamp.
            var queue = submitTimes[key]
            if (queue == null) {
                val newQueue = java.util.concurrent.ConcurrentLinkedQueue<Long>()
                val existingQueue = submitTimes.putIfAbsent(key, newQueue)
                queue = existingQueue ?: newQueue
            }
            queue.add(currentTime)
        }
    }

    /**
     * 上报高频任务提交
     */
    private fun reportFrequentTask(
        threadPoolName: String,
        taskName: String,
        taskCount: Int,
        timeWindowMs: Long,
        taskCountThreshold: Int,
        actualTimeSpanMs: Long
    ) {
        val key = buildTaskKey(threadPoolName, taskName)

        val apmInfo = FrequentTaskApmInfo(
            taskName = taskName,
            threadPoolName = threadPoolName
        ).also {
            it.taskCount = taskCount
            it.timeWindowMs = timeWindowMs
            it.taskCountThreshold = taskCountThreshold
            it.actualTimeSpanMs = actualTimeSpanMs
            // The stack can be null if it was recorded as null or is no longer held by taskStacks.
            it.taskCreateStack = this.taskStacks.get(key)
        }

        // 标记已经上报
        reportedAtMs.put(key, System.currentTimeMillis())
        // 移除该任务的提交记录
        submitTimes.remove(key)

        // The key is marked and its records are removed before the callback, so a slow or failing
        // callback cannot cause a second report of the same records.
        LightExecutor.callback.reportFrequentTask(apmInfo)
    }

    /**
     * 调度下一次轮询
     */
    private fun schedulePoll() {
        // When the overall sample misses or the target set is empty, nothing is posted and the
        // poll loop ends. The polling flag stays true, so the listener does not restart it.
        if (overallSamplingHit) {
            val runnable = pollRunnable

            if (config.targetThreadPoolSet.isEmpty()) return
            if (runnable != null) {
                LightExecutor.internalHandler.postDelayed(runnable, pollIntervalMs)
            }
        }

    }

    /**
     * 启动轮询
     * 在第一次配置加载完成后调用
     */
    private fun startPolling() {
        XhsThreadLog.logInfo("FrequentTaskMonitor.startPolling")

        // Any runnable still posted is removed before it is replaced, so two poll loops do not run
        // at once.
        pollRunnable?.let {
            LightExecutor.internalHandler.removeCallbacks(it)
        }

        // 立即开始第一次轮询
        pollRunnable = Runnable {
            pollTask()
        }
        // The first poll is posted with no delay, and each later poll is posted by schedulePoll
        // after pollIntervalMs.
        LightExecutor.internalHandler.post(pollRunnable!!)
    }

    /**
     * This is set once in the config listener and never reset, so polling is started at most once.
     */
    private var polling = false

    /**
     * 初始化监控器
     */
    fun init() {
        ThreadPoolConfigManager.addConfigListener(object : ThreadPoolConfigManager.ConfigListener {
            override fun onConfigChanged() {
                // Every config change installs the new config. From then on, the identity check in
                // isTargetThreadPool no longer matches defaultConfig.
                config = LightExecutor.threadPoolConfig.frequentTaskConfig

                overallSamplingHit = XYThreadUtils.shouldSample(config.overallMonitorRatio)
                XhsThreadLog.logInfo("FrequentTaskMonitor.onConfigFinish, overallSamplingHitCache = $overallSamplingHit")

                // Polling starts only on the first change that hits the overall sample and has a
                // non-empty target set.
                if (polling) return
                if (!overallSamplingHit || config.targetThreadPoolSet.isEmpty()) return
                polling = true

                clearCaches()
                startPolling()
            }
        })
    }

    /**
     * 生成任务 key：threadPoolName + KEY_SEPARATOR + taskName
     */
    private fun buildTaskKey(threadPoolName: String, taskName: String): String {
        // For example, pool "io" and task "fetch" give "io" + KEY_SEPARATOR + "fetch".
        return threadPoolName + KEY_SEPARATOR + taskName
    }

}
