/*
 * Global mutable switches that the runtime reads when it dispatches, logs and reports slow tasks.
 */
package com.lorvodex.boot

object BootConfig {

    var isLogEnabled: Boolean = false
    var isAsyncEnabled: Boolean = true
    var mLongTaskThreshold: Long = 2000L
    var logHandler: ((taskName: String, type: Int, threadId: Int, threadPriority: Int, taskStack: String) -> Unit)? = null
    var isPriorityQueueEnabled: Boolean = false
}
