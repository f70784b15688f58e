/*
 * Sets a component's bottom position offset from a string, applied to its Yoga node with the
 * context's yogaScale.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutPositionBottomOpt(val name: String): OptAction<Dimension>(name) {
    override fun onSubmit(component: Component<*>, value: Dimension) {
        component.yogaNode?.let { YogaLayoutUtils.setPositionBottom(value, it, component.context.yogaScale) }
    }

    override fun adapt(any: Any): Dimension? {
        // Returning null for non-strings makes submit drop the value without any layout request.
        if (any is String) return any.toDimension()
        return null
    }
}
