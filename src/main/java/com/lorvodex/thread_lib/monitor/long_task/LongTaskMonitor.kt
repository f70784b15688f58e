package com.lorvodex.thread_lib.monitor.long_task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor

object LongTaskMonitor {
    val defaultConfig: LongTaskConfig = LongTaskConfig()
    var activeConfig: LongTaskConfig = defaultConfig
    /**
     * Entries are written once per pool name and never removed, so the first decision for a pool
     * is reused.
     */
    private val monitorEnabledCache: MutableMap<String, Boolean> = LinkedHashMap()
    private val monitorRatioCache: MutableMap<String, Boolean> = LinkedHashMap()
    private val longTaskThresholdCache: MutableMap<String, Long> = LinkedHashMap()
    private val longTaskDurationCache: MutableMap<String, Long> = LinkedHashMap()

    /**
     * These method was invoked in function 'isMonitored'
     *
     * @param threadPoolConfigName the thread pool
     * @return the sample result
     */
    fun shouldMonitorByRatio(threadPoolConfigName: String?): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(threadPoolConfigName, this, LongTaskMonitor::class.java, 34561)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // In a debug app (XYUtilsCenter.isDebugApp), sampling is bypassed and every pool passes it.
        if (XYUtilsCenter.isDebugApp) {
            return true
        }
        var ratio: Float
        val innerConfig = activeConfig.singlePoolLongTaskConfigMap[threadPoolConfigName]
        ratio = innerConfig?.monitorRatio ?: activeConfig.defaultMonitorRatio

        return XYThreadUtils.shouldSample(ratio)
    }

    /**
     * Judge if the thread pool need to be monitored.
     * This function caches its result.
     *
     * @param poolName request the pool name and decide if this pool is need to be monitored.
     * @return if this pool matches the target config.
     */
    fun isMonitored(poolName: String): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(poolName, this, LongTaskMonitor::class.java, 34545)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Identity check: until the config listener replaces activeConfig, nothing is monitored
        // and nothing is cached.
        if (activeConfig === defaultConfig) {
            return false
        }
        var monitored = monitorEnabledCache[poolName]
        if (monitored == null) {
            // The sampling is done before the set lookup, so it always runs.
            val sampled = shouldMonitorByRatio(poolName)
            monitored = (activeConfig.targetThreadPoolSet.contains(poolName)
                    && sampled)
            monitorEnabledCache[poolName] = monitored
        }
        return monitored
    }

    fun checkAndReport(task: XYFutureTask<*>, isTaskFinish: Boolean) {
        if (PatchProxy.proxyVoid2Para(task, isTaskFinish, this, LongTaskMonitor::class.java, 34581)) {
            return
        }
        if (!isTaskMonitored(task)) {
            return
        }
        // The threshold follows the pool the task executes in (nextPoolName), even when monitoring
        // matched its creating pool.
        var threshold = getTaskThresholdMs(task)
        if (threshold <= 0) {
            // If the threshold is not positive, ensure this task won't be reported.
            return
        }

        val taskCostDuration = task.getTaskInfo().elapsedRunTime

        // Durations are in ms: 1200 against a 1000 threshold is reported, 999 is not.
        if (taskCostDuration < threshold) {
            return
        }
        val apmInfo = LongTaskApmInfo(task.getTaskName(), task.getTaskId())
        apmInfo.exeThreadPoolName = task.getCurrentPoolName()
        apmInfo.createThreadPoolName = task.getThreadPoolName()
        apmInfo.hasFinished = isTaskFinish
        apmInfo.exeDurationMs = task.getTaskInfo().elapsedRunTime
        apmInfo.createStackStr = XYThreadUtils.getShrunkStackTrace(task.getTaskCreateStack())
        // A worker stack is captured only for unfinished tasks; with threadId -1, exeStackStr
        // stays "NOT_SET".
        if (!isTaskFinish && task.getThreadId() != -1L) {
            apmInfo.exeStackStr = XYThreadUtils.getThreadStackTrace(task.getWorkerThread())
        }
        reportLongTask(apmInfo)
        // Set only after reporting, so a task is flagged for interruption only once it has crossed
        // its threshold.
        task.mayInterrupt = true
    }

    fun reportLongTask(longTaskApmInfo: LongTaskApmInfo) {
        if (PatchProxy.proxyVoid1Para(longTaskApmInfo, this, LongTaskMonitor::class.java, 34586)) {
            return
        }
        LightExecutor.callback.reportLongTask(longTaskApmInfo)
    }

    /**
     * Get the task's threshold of task duration.
     *
     * @param task the task need to be checked.
     * @return the threshold
     */
    fun getTaskThresholdMs(task: XYFutureTask<*>): Long {
        val patchProxyResult = PatchProxy.proxy1Para(task, this, LongTaskMonitor::class.java, 34565)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Long
        }
        return getThreadPoolThresholdMs(task.getCurrentPoolName())
    }

    /**
     * Get the thread pool's threshold of task duration.
     *
     * @param threadPoolName the thread pool name of the checked task.
     * @return the threshold
     */
    fun getThreadPoolThresholdMs(threadPoolName: String): Long {
        val patchProxyResult = PatchProxy.proxy1Para(threadPoolName, this, LongTaskMonitor::class.java, 34566)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Long
        }
        // An empty pool name yields Long.MAX_VALUE, which no duration reaches, so such tasks are
        // never reported.
        if (threadPoolName.isEmpty()) {
            return Long.MAX_VALUE
        }
        var cacheThreshold = longTaskThresholdCache[threadPoolName]
        if (cacheThreshold == null) {
            val innerConfig = activeConfig.singlePoolLongTaskConfigMap[threadPoolName]
            val ttThreshold = innerConfig?.longTaskThresholdMs ?: activeConfig.defaultLongTashThresholdMs
            // Floor of 1000 ms: a configured 300 becomes 1000, and the default 5000 stays 5000.
            cacheThreshold = Math.max(ttThreshold, 1000L)
            longTaskThresholdCache[threadPoolName] = cacheThreshold
        }
        return cacheThreshold
    }

    /**
     * Check if the task need to be monitored.
     *
     * @param task current task
     * @return if it's need to be monitored
     */
    fun isTaskMonitored(task: XYFutureTask<*>): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(task, this, LongTaskMonitor::class.java, 34543)
        if (!patchProxyResult.isSupported) {
            // A task is monitored if either its creating or its executing pool is targeted; when
            // the first matches, short-circuiting skips the second lookup and its sampling.
            return isMonitored(task.getThreadPoolName()) || isMonitored(task.getCurrentPoolName())
        }
        return patchProxyResult.result as Boolean
    }

    fun init() {
        if (PatchProxy.proxyVoid0Para(this, LongTaskMonitor::class.java, 34541)) {
            return
        }
        ThreadPoolConfigManager.addConfigListener(object : ThreadPoolConfigManager.ConfigListener {
            override fun onConfigChanged() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 34510)) {
                    return
                }
                // After this, isMonitored no longer returns false on the default-config check, but
                // results already cached are kept.
                activeConfig = LightExecutor.threadPoolConfig.longTaskConfig
                XhsThreadLog.logInfo("LongTaskMonitor.onConfigFinish")
            }
        })
    }
}
