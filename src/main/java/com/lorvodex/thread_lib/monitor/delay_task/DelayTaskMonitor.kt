/*
 * Decides for each task whether its wait is reported. reportDelayedTask checks enable, then
 * shouldReportDelay, which needs a non-default config, a sampling hit and a pool in
 * targetThreadPoolSet. Only then does it build a DelayTaskApmInfo, log it and pass it to
 * LightExecutor.callback. init registers the listener that swaps config, so until it runs and a
 * config change fires, nothing is reported.
 */
package com.lorvodex.thread_lib.monitor.delay_task

import com.lorvodex.thread_lib.config.ThreadPoolConfigManager
import com.lorvodex.thread_lib.model.XYTaskInfo
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.async.LightExecutor

/**
 * DelayTaskMonitor
 *          对延时任务进行监控
 **/
internal object DelayTaskMonitor {

    /**
     * Kept so that shouldReportDelay can tell by identity that no config has been received yet.
     */
    private val defaultConfig = DelayTaskConfig()

    var config = defaultConfig

    /**
     * shouldSample
     *          决定是否要对当前任务进行采样获取监控数据
     **/
    private fun shouldSample(threadPoolName: String): Boolean {
        val poolSpecificConfig = config.singlePoolDelayTaskConfigMap[threadPoolName]
        // A pool's own monitorRatio takes priority, and defaultMonitorRatio is used only when the
        // map has no entry for that pool.
        val ratio = poolSpecificConfig?.monitorRatio ?: config.defaultMonitorRatio
        return XYThreadUtils.shouldSample(ratio)
    }

    /**
     * shouldReportDelay
     *          决定是否要对当前任务上报延时过高信息
     **/

    fun shouldReportDelay(threadPoolName: String): Boolean {
        if (config === defaultConfig) {
            return false
        }
        // The sampling draw happens before the set lookup, so it is made even for pools outside
        // the target set.
        return shouldSample(threadPoolName) && config.targetThreadPoolSet.contains(threadPoolName)
    }

    fun reportDelayedTask(task: XYTaskInfo) {
        if (!config.enable) {
            return
        }
        val shouldReport = shouldReportDelay(task.threadPoolName)
        if (!shouldReport) {
            return
        }
        val delayTaskApmInfo = DelayTaskApmInfo(task.taskName, task.taskId)
        delayTaskApmInfo.threadPoolName = task.threadPoolName
        delayTaskApmInfo.waitDurationMs = task.elapsedWaitTime
        XhsThreadLog.logInfo("doReportDelayTask, delayTaskApmInfo = $delayTaskApmInfo")
        LightExecutor.callback.reportDelayTask(delayTaskApmInfo)
    }

    fun init() {
        ThreadPoolConfigManager.addConfigListener(object: ThreadPoolConfigManager.ConfigListener{
            override fun onConfigChanged() {
                // Replaces the whole config object at once, so the checks above read from the new
                // settings on their next call.
                config = LightExecutor.threadPoolConfig.delayTaskConfig
                XhsThreadLog.logInfo("DelayTaskMonitor.onConfigFinish")
            }
        })
    }
}
