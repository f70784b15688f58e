/*
 * Builds, when invoked, the log text for a fallback render, naming the template.
 */
package com.lorvodex.android.xycanvas.internal

/**
* renderWithDiffNew diff更新兜底渲染
*/
internal class RenderWithDiffNewFallbackMessage(
    private val renderer: DslRendererImpl,
) : () -> String {
    override fun invoke(): String {
        return "diff更新兜底渲染：" + renderer.template.name
    }
}
