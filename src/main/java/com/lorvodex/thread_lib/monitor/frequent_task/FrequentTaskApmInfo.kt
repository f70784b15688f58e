package com.lorvodex.thread_lib.monitor.frequent_task

import com.lorvodex.thread_lib.utils.XYThreadUtils

/**
 * FrequentTaskApmInfo
 *          每个频繁任务被输出到APM的信息
 **/
internal class FrequentTaskApmInfo(
    @JvmField
    val taskName: String,
    @JvmField
    val threadPoolName: String
) {

    /**
     * All fields start at zero or null and are set by the caller after construction.
     */
    var taskCount = 0
    var timeWindowMs = 0L
    var taskCountThreshold = 0
    var actualTimeSpanMs = 0L
    /**
     * Kept as a Throwable so the creation stack is only turned into text when toString runs.
     */
    var taskCreateStack: Throwable? = null

    override fun toString(): String {
        return "FrequentTaskApmInfo(" +
                "taskName='$taskName', " +
                "threadPoolName='$threadPoolName', " +
                "taskCount=$taskCount, " +
                "timeWindowMs=$timeWindowMs, " +
                "taskCountThreshold=$taskCountThreshold, " +
                "actualTimeSpanMs=$actualTimeSpanMs, " +
                "taskCreateStack = ${XYThreadUtils.getShrunkStackTrace(taskCreateStack)}" +
                ")"
    }

}
