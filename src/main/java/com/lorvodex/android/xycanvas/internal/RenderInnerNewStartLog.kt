/*
 * Builds the CanvasNodeOpt-tagged log line saying that rendering of a template version has
 * started, only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerNewStartLog(
    private val renderer: DslRendererImpl
) : Function0<String> {
    
    override fun invoke(): String {
        return "CanvasNodeOpt==========>${renderer.template.name}_${renderer.template.version} start rendering <======"
    }
}
