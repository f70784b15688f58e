/*
 * Holds what gets reported for one delayed task. The name and id are fixed at construction, and
 * the pool name and wait time are filled in afterwards before the record is logged and reported.
 */
package com.lorvodex.thread_lib.monitor.delay_task

import com.lorvodex.utils.async.LightExecutor

/**
 * DelayTaskApmInfo
 *          每个延时任务被输出到APM的信息
 **/
class DelayTaskApmInfo(
    val taskName: String,
    val taskId: Int
) {
    /**
     * Starts as LightExecutor.processName, and toString does not print it.
     */
    var threadName = LightExecutor.processName
    var threadPoolName = "NOT_SET"
    var waitDurationMs = 0

    override fun toString(): String {
        return "DelayTaskApmInfo(" +
                "threadPoolName='$threadPoolName'," +
                "taskName='$taskName'," +
                " taskId=$taskId, " +
                " waitDurationMs=$waitDurationMs" +
                ""
    }
}
