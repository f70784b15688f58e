/*
 * Sets the left position offset of a component's Yoga node from a string value via
 * YogaLayoutUtils.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutPositionLeftOpt(val name: String): OptAction<Dimension>(name) {
    override fun onSubmit(component: Component<*>, value: Dimension) {
        // Runs only after adapt returned a non-null value; submit dirties measured nodes
        // afterwards.
        component.yogaNode?.let { YogaLayoutUtils.setPositionLeft(value, it, component.context.yogaScale) }
    }

    override fun adapt(any: Any): Dimension? {
        if (any is String) return any.toDimension()
        return null
    }
}
