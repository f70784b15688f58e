/*
 * Sets the right position offset of a component's Yoga node from a string, scaled by yogaScale.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutPositionRightOpt(val name: String): OptAction<Dimension>(name) {
    override fun onSubmit(component: Component<*>, value: Dimension) {
        component.yogaNode?.let { YogaLayoutUtils.setPositionRight(value, it, component.context.yogaScale) }
    }

    override fun adapt(any: Any): Dimension? {
        // A number or any other non-string yields null, so the offset stays unchanged.
        if (any is String) return any.toDimension()
        return null
    }
}
