/*
 * Defers dispatch of an XYRunnable. When this Runnable runs, it hands the wrapped task to
 * LightExecutor, which chooses the route from the stored task type.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.utils.async.run.task.XYRunnable

class LightExecutorExecuteDelay(
    val runnable: XYRunnable,
    val taskType: TaskType
) : Runnable {
    override fun run() {
        // Dispatch is skipped whenever the patch proxy returns true.
        if(PatchProxy.proxyVoid0Para(this, LightExecutorExecuteDelay::class.java, 39985))
            return
        LightExecutor.dispatchByTaskType(runnable, taskType)
    }
}
