/*
 * Sets the top position offset of a component's Yoga node from a string value, using the context's
 * yogaScale.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutPositionTopOpt(val name: String): OptAction<Dimension>(name) {
    override fun onSubmit(component: Component<*>, value: Dimension) {
        // A component whose yogaNode is null gets no offset, though layout is still requested.
        component.yogaNode?.let { YogaLayoutUtils.setPositionTop(value, it, component.context.yogaScale) }
    }

    override fun adapt(any: Any): Dimension? {
        if (any is String) return any.toDimension()
        return null
    }
}
