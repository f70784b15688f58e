/*
 * Builds the CanvasNodeOpt success message when invoked; it carries only the template name, not
 * its version.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerNewSuccessMessage(
    private val renderer: DslRendererImpl
) : Function0<String> {
    
    override fun invoke(): String {
        return "CanvasNodeOpt渲染成功｜${renderer.template.name}"
    }
}
