/*
 * Callable wrapper that asks TaskMonitor to save the collected task info.
 */
package com.lorvodex.thread_lib.apm.task_info

private object InitSaveTaskInfoLambda : () -> Unit {
    override fun invoke() {
        TaskMonitor.saveTaskInfo()
    }
}
