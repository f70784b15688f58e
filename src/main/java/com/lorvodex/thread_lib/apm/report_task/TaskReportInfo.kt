/*
 * Holds one task's identity, state and timing for reporting, with wait and run durations derived
 * from SystemClock.uptimeMillis(). The init block stores the constructor's timestamps, and
 * updateWaitTime() freezes the wait that waitTimeMs reports once the task has started.
 */
package com.lorvodex.thread_lib.apm.report_task

import android.os.SystemClock
import com.google.gson.annotations.Expose
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.task.XYTaskState

/**
 * enqueueTimeMs and startExeTimeMs are plain parameters, not properties; they must be uptimeMillis
 * values, because the getters below subtract them from that clock.
 */
class TaskReportInfo constructor(
        @Expose
        val threadPoolName : String,
        @Expose
        val taskName : String,
        @Expose
        val taskId : Int,
        @Expose
        val taskPriority : XYTaskPriority,
        enqueueTimeMs : Long,
        startExeTimeMs : Long,
        @Expose
        val fromReject: Boolean
) {
    @Expose
    @Volatile
    var taskState : XYTaskState = XYTaskState.INIT

    @Expose
    @Volatile
    var extraInfo : String = "NOT_SET"

    /**
     * 任务的创建时间
     */
    @Volatile
    var enqueueTimeMs : Long = -1

    /**
     * 任务最后开始执行的时间
     * startExeTimeMs 等于 -1，则说明还没执行
     */
    @Volatile
    var startExeTimeMs : Long = -1

    @Expose
    @Volatile
    var queueTimeMs : Long = -1

    @Expose
    @Volatile
    var runTimeMs : Long = -1

    @Volatile
    var waitDurationMs : Long = -1   // 任务开始执行前的等待时长，由 updateWaitTime() 记录

    @Expose
    @Volatile
    var finishTimeMs : Long = -1
        private set

    @Expose
    @Volatile
    var rejectError : Throwable? = null

    @Expose
    @Volatile
    var exeError : Throwable? = null

    /**
     * Time from the last start to now: start 1000 and now 1500 give 500; a start of 0 or -1 counts
     * as not started and gives -1.
     */
    val exeDurationMs : Long
        get() = if(startExeTimeMs > 0) {
            SystemClock.uptimeMillis() - startExeTimeMs
        } else {
            -1
        }

    val waitTimeMs : Long
        get() {
            //说明任务已经开始执行了，返回任务此前的等待时间
            return if(startExeTimeMs > 0) {
                // Stays -1 unless updateWaitTime() has been called.
                waitDurationMs
            } else if(enqueueTimeMs > 0){ // 说明任务入队时间有效
                // 说明还没开始执行，返回目前为止任务的等待时间
                SystemClock.uptimeMillis() - enqueueTimeMs
            } else {
                -1
            }
        }

    /**
     * Must stay below the two property declarations: initializers run in source order, so if it
     * came earlier, the -1 initializers would overwrite the constructor values.
     */
    init {
        this.enqueueTimeMs = enqueueTimeMs
        this.startExeTimeMs = startExeTimeMs
    }

    fun updateWaitTime() {
        // Example: enqueued at 1000, called at 1300, stores 300.
        this.waitDurationMs =  if(enqueueTimeMs > 0) {
            SystemClock.uptimeMillis() - enqueueTimeMs
        } else {
            -1
        }
    }
}
