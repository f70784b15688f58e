/*
 * Builds the log line marking the start of renderWithDiff, only when invoked; the existing
 * component tree appears as its hash code, or 0 when there is none.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class RenderWithDiffStartLog(
    private val renderer: DslRendererImpl,
    private val componentTree: ComponentTree<out ViewGroup>?
) : Function0<String> {
    
    override fun invoke(): String {
        return "renderWithDiff=$renderer  ==========>${renderer.template.name}_${renderer.template.version} componentTree=${componentTree?.hashCode() ?: 0}  start"
    }
}
