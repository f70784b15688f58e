/*
 * Builds a log line from the renderer's template name and version, joined by an underscore, only
 * when the logger invokes it.
 */
package com.lorvodex.android.xycanvas.internal

/**
* renderWithDiff 结束UI解析
*/
internal class RenderWithDiffEndMessage(
    private val renderer: DslRendererImpl,
) : () -> String {
    override fun invoke(): String {
        return "renderWithDiff  ==========>" + renderer.template.name + "_" + renderer.template.version + " parse end UI"
    }
}
