/*
 * Builds a log line counting the pending tasks about to run for the wrapper's bizType.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class PendingTasksCountLog(
    private val taskList: List<SafeJSRunnable>,
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, PendingTasksCountLog::class.java, 77880)
        // For example, a list of 3 tasks and bizType "feed" yields "Executing 3 pending tasks for
        // biz: feed".
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "Executing ${taskList.size} pending tasks for biz: ${wrapper.bizType}"
        }
    }
}
