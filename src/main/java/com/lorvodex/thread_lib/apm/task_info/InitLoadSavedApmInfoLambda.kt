/*
 * Callable wrapper that loads saved thread pool APM info through TaskMonitor.
 */
package com.lorvodex.thread_lib.apm.task_info

private object InitLoadSavedApmInfoLambda : () -> Unit {
    override fun invoke() {
        TaskMonitor.loadSavedThreadPoolApmInfo()
    }
}
