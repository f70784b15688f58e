/*
 * Builds, when invoked, the template update log line, formatting the data through its toString.
 */
package com.lorvodex.android.xycanvas.internal

/**
* renderWithDiffNew notifyUpdateTemplate 日志
*/
internal class RenderWithDiffNewTemplateMessage(
    private val renderer: DslRendererImpl,
    private val data: Any,
) : () -> String {

    override fun invoke(): String {
        return "renderWithDiffNew notifyUpdateTemplate template=" +
            renderer.template.name + " data=" + data
    }
}
