/*
 * Builds the log line saying that renderAwaitNew finished for one template version and data id,
 * only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderAwaitNewDoneLog(
    private val renderer: DslRendererImpl,
    private val dataId: String
) : Function0<String> {
    
    override fun invoke(): String {
        return "==========>${renderer.template.name}_${renderer.template.version}_${dataId} renderAwaitNew==$renderer done <======"
    }
}
