/*
 * Snapshot record for a scheduled task: it passes every other field to TaskReportInfo unchanged
 * and reports the scheduling delay, negated, as its enqueue delay.
 */
package com.lorvodex.thread_lib.monitor.task_snapshot

import com.lorvodex.thread_lib.model.XYTaskPriority

class ScheduledTaskReportInfo(
    threadPoolName1: String,
    taskName1: String,
    taskId1: Int,
    taskPriority1: XYTaskPriority,
    enqueueTimeMs1: Long,
    startExeTimeMs1: Long,
    fromReject1: Boolean = false,
    val delay: Long,
    taskCreateStack1: Throwable? = null,
    exeThreadId1: Long = -1
) : TaskReportInfo(
    threadPoolName1,
    taskName1,
    taskId1,
    taskPriority1,
    enqueueTimeMs1,
    startExeTimeMs1,
    fromReject1,
    taskCreateStack1,
    exeThreadId1
) {
    val negatedDelayMs = -delay

    /**
     * A delay of 500 gives -500 here, whatever enqueueTimeMs1 was.
     */
    override val enqueueDelayMs: Long
        get() = negatedDelayMs
}
