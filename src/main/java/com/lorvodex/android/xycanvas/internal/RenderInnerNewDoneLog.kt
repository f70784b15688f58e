/*
 * Builds the CanvasNodeOpt-tagged log line saying that a template version finished rendering, only
 * when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerNewDoneLog(
    private val renderer: DslRendererImpl
) : Function0<String> {
    
    override fun invoke(): String {
        return "CanvasNodeOpt==========>${renderer.template.name}_${renderer.template.version} rendering done <======"
    }
}
