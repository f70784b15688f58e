/*
 * Builds the CanvasNodeOpt-tagged error log line for a failed render of a template version, only
 * when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerNewErrorLog(
    private val renderer: DslRendererImpl,
    private val error: Throwable
) : Function0<String> {
    
    override fun invoke(): String {
        return "CanvasNodeOpt Render template(${renderer.template.name}_${renderer.template.version}) error=${error.message}"
    }
}
