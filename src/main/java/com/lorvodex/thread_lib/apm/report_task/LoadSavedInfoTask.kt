/*
 * Wraps TaskReporter2.loadSavedThreadPoolApmInfo() as a no-argument, Unit-returning function
 * object.
 */
package com.lorvodex.thread_lib.apm.report_task

object LoadSavedInfoTask: kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        TaskReporter2.loadSavedThreadPoolApmInfo()
    }
}
