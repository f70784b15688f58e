/*
 * Sets a component's Yoga position type from a string, parsed by one FlexPositionTypeAdapter held
 * per action instance.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.FlexPositionType
import com.lorvodex.android.xycanvas.parser.FlexPositionTypeAdapter
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutPositionTypeOpt(val name: String): OptAction<FlexPositionType>(name) {
    private val flexPositionTypeAdapter = FlexPositionTypeAdapter()

    override fun onSubmit(component: Component<*>, value: FlexPositionType) {
        // No yogaScale is passed here, unlike the length-based options beside it.
        component.yogaNode?.let { YogaLayoutUtils.setPositionType(value, it) }
    }

    override fun adapt(any: Any): FlexPositionType? {
        // Non-strings return null, so submit leaves the position type as it is.
        if (any is String) return flexPositionTypeAdapter.fromJson(any)
        return null
    }
}
