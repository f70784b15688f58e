/*
 * Builds the error log line for a failed renderAwait, tagged with the template name and version,
 * only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderAwaitNewFailureLog(
    private val renderer: DslRendererImpl, 
    private val error: Throwable
) : Function0<String> {
    
    override fun invoke(): String {
        return "renderAwait template(${renderer.template.name}_${renderer.template.version}) error=${error.message}"
    }
}
