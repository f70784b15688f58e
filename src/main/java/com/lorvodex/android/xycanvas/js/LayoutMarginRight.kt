/*
 * Handles the margin_right attribute by parsing the string with toDimension and writing the result
 * to the component's Yoga node through YogaLayoutUtils.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

class LayoutMarginRight(val name: String) : OptAction<Dimension>(name) {

    /**
     * Non-String values, such as numbers passed from JS, give null rather than a Dimension.
     */
    override fun adapt(any: Any): Dimension? {
        if (any is String) {
            return any.toDimension()
        }
        return null
    }

    /**
     * Components without a Yoga node are left unchanged.
     */
    override fun onSubmit(component: Component<*>, value: Dimension) {
        YogaLayoutUtils.setMarginRight(value, component.yogaNode ?: return, component.context.yogaScale)
    }
}
