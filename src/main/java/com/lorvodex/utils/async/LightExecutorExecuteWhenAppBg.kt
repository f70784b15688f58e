/*
 * Task that, when executed, re-dispatches a named block through LightExecutor. The task type picks
 * the route, so the block runs later on whichever path that type selects.
 */
package com.lorvodex.utils.async

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.async.run.task.XYRunnableWrapper

class LightExecutorExecuteWhenAppBg internal constructor() : XYRunnable(null, null) {
    /**
     * All three lateinit fields must be set before execute runs, because reading an unset one
     * throws.
     */
    lateinit var name: String
    lateinit var block: () -> Unit
    lateinit var taskType: TaskType
    override fun execute() {
        if(PatchProxy.proxyVoid0Para(this, LightExecutorExecuteWhenAppBg::class.java, 40016))
            return
        // Each execute wraps the block and its name in a new XYRunnableWrapper before dispatching
        // it.
        LightExecutor.dispatchByTaskType(XYRunnableWrapper(block, name), taskType)
    }
}
