/*
 * Rejection handler that drops the incoming task. After the base counting and reporting, it marks
 * an XYBaseTask as REJECTED, removes it from ThreadPoolTaskManager, and tells an XYFutureTask that
 * it was rejected.
 */
package com.lorvodex.thread_lib.reject_policy

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.task.ThreadPoolTaskManager
import com.lorvodex.thread_lib.task.XYBaseTask
import com.lorvodex.thread_lib.task.XYFutureTask
import com.lorvodex.thread_lib.task.XYTaskState
import java.util.concurrent.ThreadPoolExecutor

class XYDiscardPolicy(threadPoolName: String): BaseRejectHandler(threadPoolName) {
    override fun handleRejected(discardedRunnable: Runnable?, executor: ThreadPoolExecutor?) {
        if (PatchProxy.proxyVoid2Para(discardedRunnable, executor, this, XYDiscardPolicy::class.java, 35428)) {
            return
        }
        // Null arguments return before the base handling, so they are neither counted nor
        // reported.
        if (executor == null || discardedRunnable == null) {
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
