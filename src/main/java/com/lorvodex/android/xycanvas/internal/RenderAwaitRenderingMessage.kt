/*
 * Builds the renderAwait rendering banner, reading the renderer's template name and version only
 * when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderAwaitRenderingMessage(private val impl: DslRendererImpl) : () -> String {

    override fun invoke(): String =
        """==========>${impl.template.name}_${impl.template.version} renderAwait rendering <======"""
}
