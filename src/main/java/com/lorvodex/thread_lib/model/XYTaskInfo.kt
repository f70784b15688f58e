/*
 * Tracks timing for one queued task through three callbacks, meant to be called in the order
 * onEnqueue, onDequeue, onFinish. onEnqueue stamps the enqueue time and the pool's current queue
 * size. onDequeue stamps the start time, derives the wait, and may report a long wait. It then
 * hands the task to DelayTaskMonitor. onFinish derives the run time, but only after a dequeue. The
 * elapsed getters give final values once known and live values while the task is still pending.
 */
package com.lorvodex.thread_lib.model

import com.lorvodex.thread_lib.monitor.delay_task.DelayTaskMonitor
import com.lorvodex.thread_lib.task.XYTaskState
import com.lorvodex.thread_lib.thread_pool.IThreadPool
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor

/**
 * 任务信息
 */
class XYTaskInfo(
    // task name
    val taskName: String,
    // taskId
    val taskId: Int,
    // 该 task 所在的 threadPool name
    var threadPoolName: String,
) {

    // 任务入队列时，对应线程池的队列大小
    @Volatile
    var enqueueSize: Int = 0


    @Volatile
    var waitTimeMs: Long = 0

    @Volatile
    var runTimeMs: Long = 0

    @Volatile
    var priority: XYTaskPriority = XYTaskPriority.NORMAL

    @Volatile
    var taskState: XYTaskState = XYTaskState.INIT

    // enqueue 时刻
    @Volatile
    @Transient
    var enqueueTime: Long = -1L
        private set

    // startTime 时刻
    @Volatile
    @Transient
    var startTime: Long = -1L
        private set

    // endTime 时刻
    @Volatile
    @Transient
    private var endTime: Long = -1L

    private val threadPool: IThreadPool? by lazy {
        XYThreadPools.poolsByName[threadPoolName]
    }

    /**
     * Once started, this returns the recorded wait; while still queued it returns the time since
     * enqueue (enqueued at 1000, now 1250, gives 250); otherwise 0. The result is truncated to
     * Int.
     */
    val elapsedWaitTime: Int
        get() = (if (waitTimeMs > 0 || startTime != -1L) {
            waitTimeMs
        } else if (enqueueTime > 0) {
            System.currentTimeMillis() - enqueueTime
        } else {
            0L
        }).toInt()

    /**
     * This mirrors elapsedWaitTime: it gives the stored run time after finish, the live time since
     * start while running, and 0 before start.
     */
    val elapsedRunTime: Int
        get() = (if (runTimeMs > 0 || endTime != -1L) {
            runTimeMs
        } else if (startTime > 0) {
            System.currentTimeMillis() - startTime
        } else {
            0L
        }).toInt()

    /**
     * task 执行完成时，调用该回调
     */
    fun onFinish() {
        // Without a dequeue there is no start stamp, so run time stays 0 instead of being measured
        // from -1.
        if (startTime == -1L) {
            return
        }

        // 执行时长
        endTime = System.currentTimeMillis()
        runTimeMs = endTime - startTime
    }

    /**
     * task 出队列时，调用该回调
     */
    fun onDequeue() {
        // 出队列开始执行,记录开始执行时间
        startTime = System.currentTimeMillis()

        // 递交过
        if (enqueueTime != -1L) {
            // 等待时长
            waitTimeMs = startTime - enqueueTime

            // 按万分之一采样上报排队过久的任务
            if (XYUtilsCenter.isDebugApp && Math.random() <= 0.0001f) {
                // A report needs a debug app, a draw of about one in ten thousand, and a wait
                // above LightExecutor.monitorIntervalMs.
                if (waitTimeMs > LightExecutor.monitorIntervalMs) {
                    LightExecutor.callback.reportLongQueueTask(threadPoolName, taskName, waitTimeMs)
                }
            }
        }

        DelayTaskMonitor.reportDelayedTask(this)
    }

    /**
     * task 进入队列时，调用该回调
     */
    fun onEnqueue() {
        enqueueTime = System.currentTimeMillis()
        val queue = XYThreadHelper.getQueueByPoolName(threadPoolName)
        // -1 marks that no queue was found for this pool name.
        enqueueSize = queue?.size ?: -1
    }

    override fun toString(): String {
        return "XYTaskInfo(" +
                "taskId=$taskId, " +
                "threadPoolName=$threadPoolName, " +
                "priority=$priority, " +
                "enqueueSize=$enqueueSize, " +
                "waitTimeInMs=$waitTimeMs, " +
                "taskState=$taskState)"
    }
}
