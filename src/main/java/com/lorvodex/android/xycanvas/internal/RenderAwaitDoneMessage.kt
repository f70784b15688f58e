/*
 * Builds the renderAwait done banner from the renderer's template name and version, joined by an
 * underscore.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderAwaitDoneMessage(private val impl: DslRendererImpl) : () -> String {

    override fun invoke(): String =
        """==========>${impl.template.name}_${impl.template.version} renderAwait done <======"""
}
