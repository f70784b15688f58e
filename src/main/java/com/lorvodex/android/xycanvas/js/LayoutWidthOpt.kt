/*
 * Sets a component's Yoga width from a string, scaled by the context's yogaScale.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Auto
import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutWidthOpt(val name: String): OptAction<Dimension>(name) {
    override fun onSubmit(component: Component<*>, value: Dimension) {
        component.yogaNode?.let { YogaLayoutUtils.setWidth(value, it, component.context.yogaScale) }
    }

    /**
     * Never returns null: any non-string, such as the number 100, becomes Auto, so submit resets
     * the width instead of skipping it.
     */
    override fun adapt(any: Any): Dimension {
        return if (any is String) any.toDimension() else Auto()
    }
}
