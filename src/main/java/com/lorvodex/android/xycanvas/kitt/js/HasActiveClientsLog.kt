/*
 * Formats a diagnostic line, only when invoked, about whether a runtime wrapper still has work,
 * summarising template usage, queued tasks and active templates.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class HasActiveClientsLog(
    private val wrapper: DslJSRuntimeWrapper,
    private val usageCount: Int,
    private val hasActiveWork: Boolean
) : () -> String {
    /**
     * usageCount and hasActiveWork are fixed at construction, while the pendingTasks size and
     * activeTemplates are read from the wrapper at invoke time, so they can reflect different
     * moments.
     */
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, HasActiveClientsLog::class.java, 77867)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "Active check for biz: ${wrapper.bizType} - " +
                "templateUsage: $usageCount, " +
                "pendingTasks: ${wrapper.pendingTasks.size}, " +
                "activeTemplates: ${wrapper.activeTemplates.joinToString()}, " +
                "hasWork: $hasActiveWork"
        }
    }
}
