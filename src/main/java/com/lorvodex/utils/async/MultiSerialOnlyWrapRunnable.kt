/*
 * When invoked, stores null for singleName in executor's runningTasks, marking that name as no
 * longer running.
 */
package com.lorvodex.utils.async

private class MultiSerialOnlyWrapRunnable : Function0<Unit> {
    lateinit var executor: OldLightExecutor.MultiSerialExecutor

    lateinit var singleName: String

    override fun invoke() {
        executor.runningTasks[singleName] = null
    }
}
