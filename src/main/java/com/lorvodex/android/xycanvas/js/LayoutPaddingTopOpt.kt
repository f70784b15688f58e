/*
 * Sets a component's top padding from a string via toDimension, passing the context's yogaScale
 * along.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutPaddingTopOpt(val name: String): OptAction<Dimension>(name) {
    override fun onSubmit(component: Component<*>, value: Dimension) {
        // With no Yoga node nothing is set, but submit still requests layout on the Android view.
        component.yogaNode?.let { YogaLayoutUtils.setPaddingTop(value, it, component.context.yogaScale) }
    }

    override fun adapt(any: Any): Dimension? {
        return if (any is String) any.toDimension() else null
    }
}
