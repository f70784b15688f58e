/*
 * Handles rejected tasks for one named thread pool. The executor calls rejectedExecution, which
 * runs beforeReject, handleRejected and afterReject in that order. Subclasses add behaviour
 * through the two hooks, or by overriding handleRejected and calling the base version. The base
 * handleRejected counts the rejection, records the task name, reports and logs it, and asks
 * TaskSnapshotReporter for a dump when the pool found by poolName is a LightThreadPoolExecutor. It
 * never runs, drops or requeues the task itself; that is left to the subclasses.
 */
package com.lorvodex.thread_lib.reject_policy

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReason
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReporter
import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

open class BaseRejectHandler(threadPoolName: String): RejectedExecutionHandler, IRejectPolicy {

    val poolName: String = threadPoolName
    /**
     * Counts each base handleRejected call that passes the proxy check. The total appears in the
     * log line and is returned by getRejectCount. It is atomic because rejections run on whichever
     * threads submit work.
     */
    private val rejectCount = AtomicInteger(0)
    /**
     * Looked up by poolName on a rejection and kept once found. While the named pool is not a
     * LightThreadPoolExecutor it stays null, and the task id handoff and snapshot dump are
     * skipped.
     */
    private var boundExecutor: LightThreadPoolExecutor<*>? = null
    /**
     * Name of the task in the latest rejection, or NOT_SET when that runnable was not an
     * XYBaseTask.
     */
    protected var lastTaskName: String = ""
    /**
     * Passed unchanged to reportTaskRejected; it stays NOT_SET unless assigned from outside.
     */
    var rejectReason: String = "NOT_SET"

    open fun beforeReject(discardedRunnable: Runnable?, executor: ThreadPoolExecutor?) {}
    open fun afterReject(discardedRunnable: Runnable?, executor: ThreadPoolExecutor?) {}

    @TryCatchReviewed
    open fun handleRejected(discardedRunnable: Runnable?, executor: ThreadPoolExecutor?) {
        if (PatchProxy.proxyVoid2Para(discardedRunnable, executor, this, BaseRejectHandler::class.java, 35341)) {
            return
        }
        // The lookup is retried on every rejection until it finds a LightThreadPoolExecutor.
        if (boundExecutor == null && XYThreadHelper.getThreadPoolByName(poolName) is LightThreadPoolExecutor<*>) {
            boundExecutor = XYThreadHelper.getThreadPoolByName(poolName) as LightThreadPoolExecutor<*>
        }
        rejectCount.incrementAndGet()
        // Reset first so that a plain Runnable is not reported under the previous task's name.
        lastTaskName = "NOT_SET"
        if (discardedRunnable is XYBaseTask<*>) {
            lastTaskName = discardedRunnable.getTaskName()
            // Tracing is switched on for the rejected task, and its name and id go to the bound
            // executor when there is one.
            discardedRunnable.setTraceEnabled(true)
            boundExecutor?.handleTaskId(discardedRunnable.getTaskName(), discardedRunnable.getTaskId())
        }
        val className = javaClass.name
        // Reporting and logging share one try block. A failing callback is logged here instead of
        // being thrown back through rejectedExecution to the code that called execute.
        try {
            LightExecutor.callback.reportTaskRejected(lastTaskName, poolName, rejectReason)
            XhsThreadLog.logInfo("$className.rejectedExecution, 1, threadPoolName = $poolName, taskName = $lastTaskName, rejectedTaskNum = ${rejectCount.get()}")
        } catch (throwable: Throwable) {
            XhsThreadLog.logErrorWithCause("Failed to report task rejection", throwable)
        }
        // The three TaskSnapshotReporter checks are only evaluated and logged in the foreground;
        // in the background just a short marker line is written.
        if (XYUtilsCenter.isForeground) {
            val isTargetThreadPool = TaskSnapshotReporter.isTargetThreadPool(poolName)
            val isEnableReport = TaskSnapshotReporter.isEnableReport()
            val isSamplingHit = TaskSnapshotReporter.isSamplingHit()
            XhsThreadLog.logInfo("$className.rejectedExecution, 2, isTargetThreadPool($poolName) = $isTargetThreadPool, isEnableReport() = $isEnableReport, TaskSnapshotReporter.isSamplingHit = $isSamplingHit")
        } else {
            XhsThreadLog.logInfo("$className.rejectedExecution, 2")
        }
        // The dump takes the bound pool's state and expansion level, TASK_REJECTED as the reason,
        // and minRejTaskIntervalSecond from the task report config.
        boundExecutor?.let {
            TaskSnapshotReporter.tryDumpAllTaskInfo(poolName, TaskSnapshotReason.TASK_REJECTED, it.getPoolState(), it.expansionLevel(), LightExecutor.threadPoolConfig.taskReportConfig.minRejTaskIntervalSecond)
        }
    }

    /**
     * Declared final so every subclass keeps the order beforeReject, handleRejected, afterReject.
     * An exception that escapes one step skips the steps after it.
     */
    final override fun rejectedExecution(r: Runnable?, executor: ThreadPoolExecutor?) {
        if (PatchProxy.proxyVoid2Para(r, executor, this, BaseRejectHandler::class.java, 35339)) {
            return
        }

        beforeReject(r, executor)
        handleRejected(r, executor)
        afterReject(r, executor)
    }

    /**
     * Returns the running total in rejectCount unless the proxy supplies a result.
     */
    override fun getRejectCount(): Int {
        val proxy0Para = PatchProxy.proxy0Para(this, BaseRejectHandler::class.java, 35340)
        return if (proxy0Para.isSupported) {
            (proxy0Para.result as Int?)!!
        } else rejectCount.get()
    }
}
