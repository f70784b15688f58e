/*
 * Builds the log line marking the start of a render, only when invoked, and records whether the
 * high-priority Rx scheduler flag was set for this run.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerStartLog(
    private val renderer: DslRendererImpl,
    private val enableRxHighPrioScheduler: Boolean
) : Function0<String> {
    
    override fun invoke(): String {
        return "==========>${renderer.template.name}_${renderer.template.version} enableRxHighPrioScheduler=${enableRxHighPrioScheduler} start rendering <======"
    }
}
