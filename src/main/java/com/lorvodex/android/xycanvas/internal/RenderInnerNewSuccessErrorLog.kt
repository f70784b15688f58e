/*
 * Builds the CanvasNodeOpt-tagged log line for an error thrown while processing render success,
 * naming the template and version.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerNewSuccessErrorLog(
    private val renderer: DslRendererImpl,
    private val error: Throwable
) : Function0<String> {
    
    override fun invoke(): String {
        return "CanvasNodeOpt processRenderSuccess异常 template(${renderer.template.name}_${renderer.template.version}) error=${error.message}"
    }
}
