/*
 * Builds list layout components. The type-string overload always returns a fresh
 * DslListLayoutComponent for the context and ignores the string's value. The node overload defers
 * to the Component.Factory default.
 */
package com.lorvodex.android.xycanvas.kitt.component.list

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

class DslListLayoutComponentFactory : Component.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {

        val result = PatchProxy.proxy2Para(context, node, this, DslListLayoutComponentFactory::class.java, 76837)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        return super.create(context, node)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {

        val result = PatchProxy.proxy2Para(context, type, this, DslListLayoutComponentFactory::class.java, 76836)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // The unchecked cast widens the component to Component<View> so it matches the factory's
        // return type. The suppression above covers this cast.
        return DslListLayoutComponent(context) as Component<View>
    }
}
