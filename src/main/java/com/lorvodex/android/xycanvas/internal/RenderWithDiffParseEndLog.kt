/*
 * Builds the log line marking the end of parsing in renderWithDiff, only when invoked, and
 * includes the renderer's own string form.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderWithDiffParseEndLog(
    private val renderer: DslRendererImpl
) : Function0<String> {
    
    override fun invoke(): String {
        return "renderWithDiff=$renderer  ==========>${renderer.template.name}_${renderer.template.version} renderWithDiff parse end"
    }
}
