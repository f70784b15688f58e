/*
 * Runs a delayed task once, then removes its key from OldLightExecutor's taskNames and
 * delayedFutures, whether the task returns or throws.
 */
package com.lorvodex.utils.async

import com.lorvodex.utils.async.run.task.XYRunnable

private class ExecuteDelayRunnable : XYRunnable(null, null) {
    lateinit var task: XYRunnable

    lateinit var taskFutureKey: String

    override fun execute() {
        try {
            task.run()
            OldLightExecutor.taskNames.remove(taskFutureKey)
            OldLightExecutor.delayedFutures.remove(taskFutureKey)
        } catch (e: Exception) {
            OldLightExecutor.taskNames.remove(taskFutureKey)
            OldLightExecutor.delayedFutures.remove(taskFutureKey)
            throw e
        }
    }
}
