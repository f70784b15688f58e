/*
 * Formats, only when invoked, the log line for a pending task that threw, pairing the wrapper's
 * bizType with the Throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class PendingTaskErrorLog(
    private val wrapper: DslJSRuntimeWrapper,
    private val error: Throwable
) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, PendingTaskErrorLog::class.java, 77881)
        return if (proxy.isSupported) {
            // A Throwable with a null message is interpolated as the text "null".
            proxy.result as String
        } else {
            "Error executing pending task for biz: ${wrapper.bizType}, error: ${error.message}"
        }
    }
}
