/*
 * Produces token text components: create ignores the type string and returns a new
 * DslKittTokenTextComponent on every call.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

class DslKittTokenTextComponentFactory : Component.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {
        return DslKittTokenTextComponent(context) as Component<View>
    }
}
