/*
 * Builds the log line saying that rendering finished for a template version, only when invoked; it
 * identifies the produced component tree by its hash code.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class RenderInnerDoneLog(
    private val renderer: DslRendererImpl,
    private val tree: ComponentTree<out ViewGroup>
) : Function0<String> {
    
    override fun invoke(): String {
        return "==========>${renderer.template.name}_${renderer.template.version} uiRootComponent=${tree.hashCode()} rendering done <======"
    }
}
