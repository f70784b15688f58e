/*
 * Forwards slow-task reports to BootConfig.logHandler with the same five arguments; when no
 * handler is set, each report is dropped.
 */
package com.lorvodex.boot

/**
 * Class: com.lorvodex.boot.SlowTaskReporter
 */
internal object SlowTaskReporter : (String, Int, Int, Int, String) -> Unit {

    override fun invoke(taskName: String, type: Int, threadId: Int, threadPriority: Int, taskStack: String) {
        BootConfig.logHandler?.invoke(taskName, type, threadId, threadPriority, taskStack)
    }

}
