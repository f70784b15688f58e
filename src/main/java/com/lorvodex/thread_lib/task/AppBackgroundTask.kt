/*
 * Wraps an XYRunnable so it can be queued now and submitted to the background pool later, when
 * execute is called.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

class AppBackgroundTask(futureTask: XYRunnable) {
    private val config: XYFutureTaskConfig? = null
    private val callback: (() -> Unit)? = null
    private val runnable: XYRunnable? = futureTask

    fun execute() {
        if (PatchProxy.proxyVoid0Para(this, AppBackgroundTask::class.java, 35439)) {
            return
        }
        // The config branch needs both config and callback; otherwise the wrapped runnable goes to
        // LightExecutor.submitBg.
        if (config != null && callback != null) {
            config.execute(callback)
        } else if (runnable != null) {
            LightExecutor.submitBg(runnable)
        }
    }
}
