/*
 * Builds the error log line for a failed render when invoked, naming the template and its version.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderInnerErrorLog(
    private val renderer: DslRendererImpl,
    private val error: Throwable
) : Function0<String> {
    
    override fun invoke(): String {
        return "Render template(${renderer.template.name}_${renderer.template.version}) error=${error.message}"
    }
}
