/*
 * Builds, when invoked, a view-reuse log line ending with the template name and version.
 */
package com.lorvodex.android.xycanvas.internal

/**
* 视图复用成功
*/
internal class RenderWithDiffNewReuseMessage(
    private val renderer: DslRendererImpl,
) : () -> String {

    override fun invoke(): String {
        return "renderWithDiffNew|视图复用成功｜" + renderer.template.name + "_" + renderer.template.version
    }
}
