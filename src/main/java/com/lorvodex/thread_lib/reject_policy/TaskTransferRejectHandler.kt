/*
 * Rejection handler that first runs the base counting and reporting. It then marks a rejected
 * XYBaseTask as REJECTED, removes it from ThreadPoolTaskManager, and notifies an XYFutureTask of
 * the rejection. The priority given at construction is only stored here.
 */
package com.lorvodex.thread_lib.reject_policy

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.thread_lib.task.ThreadPoolTaskManager
import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.task.XYTaskState
import java.util.concurrent.ThreadPoolExecutor

@Deprecated("")
class TaskTransferRejectHandler(srcThreadPoolName: String, taskPriority: XYTaskPriority) : BaseRejectHandler(
        srcThreadPoolName
) {

    val priority: XYTaskPriority = taskPriority

    override fun handleRejected(discardedRunnable: Runnable?, executor: ThreadPoolExecutor?) {
        if (PatchProxy.proxyVoid2Para(discardedRunnable, executor, this, TaskTransferRejectHandler::class.java, 35384)) {
            return
        }
        // With a null executor or runnable only the base handling runs, so the rejection is still
        // counted and reported but nothing is marked or unregistered.
        if (executor == null || discardedRunnable == null) {
            super.handleRejected(discardedRunnable, executor)
            return
        }

        super.handleRejected(discardedRunnable, executor)

        if (discardedRunnable is XYBaseTask<*>) {
            discardedRunnable.setState(XYTaskState.REJECTED)
            ThreadPoolTaskManager.unregisterTask(discardedRunnable.getTaskId())
        }
        if (discardedRunnable is XYFutureTask<*>) {
            discardedRunnable.notifyReject()
        }
    }
}
