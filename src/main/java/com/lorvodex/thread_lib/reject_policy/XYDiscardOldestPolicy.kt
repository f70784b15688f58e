/*
 * Rejection handler that first runs the base counting and reporting. It then makes room by polling
 * the head of the pool's queue, marks that removed task as rejected and unregisters it, and
 * submits the incoming task again.
 */
package com.lorvodex.thread_lib.reject_policy

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.task.ThreadPoolTaskManager
import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.task.XYTaskState
import java.util.concurrent.ThreadPoolExecutor

class XYDiscardOldestPolicy(threadPoolName: String) : BaseRejectHandler(threadPoolName) {

    override fun handleRejected(r: Runnable?, executor: ThreadPoolExecutor?) {
        if (PatchProxy.proxyVoid2Para(r, executor, this, XYDiscardOldestPolicy::class.java, 35400)) {
            return
        }
        // Null arguments return before the base handling, so these rejections are never counted.
        if (executor == null || r == null) {
            return
        }
        super.handleRejected(r, executor)
        // On a shut-down executor the incoming task is simply dropped, and no queued task is
        // touched.
        if (!executor.isShutdown) {
            // Drop the oldest queued task and retry the rejected one
            val discardedRunnable = executor.queue.poll()
            if (discardedRunnable is XYBaseTask<*>) {
                discardedRunnable.setState(XYTaskState.REJECTED)
                ThreadPoolTaskManager.unregisterTask(discardedRunnable.getTaskId())
            }
            if (discardedRunnable is XYFutureTask<*>) {
                discardedRunnable.notifyReject()
            }
            // If the queue is full again by now, execute rejects once more and re-enters this
            // handler.
            executor.execute(r)
        }
    }
}
