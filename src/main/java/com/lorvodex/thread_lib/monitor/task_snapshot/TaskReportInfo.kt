/*
 * Captures one task's snapshot data, turning its enqueue and start timestamps into ages measured
 * against the clock at the moment the object is constructed.
 */
package com.lorvodex.thread_lib.monitor.task_snapshot

import com.lorvodex.thread_lib.model.XYTaskPriority

open class TaskReportInfo(
    val threadPoolName: String,
    val taskName: String,
    val taskId: Int,
    val taskPriority: XYTaskPriority,
    enqueueTimeMs: Long,
    startExeTimeMs: Long,
    val fromReject: Boolean = false,
    val taskCreateStack: Throwable? = null,
    val exeThreadId : Long = -1
) {

    /**
     * A timestamp of zero or less yields -1, and both ages stay fixed once construction finishes.
     */
    open val enqueueDelayMs: Long =
        if (enqueueTimeMs > 0) System.currentTimeMillis() - enqueueTimeMs else -1

    val executionTimeMs: Long =
        if (startExeTimeMs > 0) System.currentTimeMillis() - startExeTimeMs else -1

}
