/*
 * Builds, when invoked, the diff-render success log line naming the renderer and its template.
 */
package com.lorvodex.android.xycanvas.internal

/**
* renderWithDiffNew 成功
*/
internal class RenderWithDiffNewSuccessMessage(
    private val renderer: DslRendererImpl,
) : () -> String {

    override fun invoke(): String {
        return "renderWithDiffNew=" + renderer + " CanvasNodeOpt diff渲染成功｜" +
            renderer.template.name
    }
}
