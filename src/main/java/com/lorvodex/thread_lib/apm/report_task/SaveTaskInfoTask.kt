/*
 * Wraps TaskReporter2.saveTaskInfo() as a no-argument, Unit-returning function object.
 */
package com.lorvodex.thread_lib.apm.report_task

object SaveTaskInfoTask: kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        TaskReporter2.saveTaskInfo()
    }
}
