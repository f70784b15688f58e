/*
 * Sets a component's right padding, scaled by the context's yogaScale, from a string passed
 * through OptAction.submit.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

open class LayoutPaddingRightOpt(val name: String): OptAction<Dimension>(name) {
    override fun onSubmit(component: Component<*>, value: Dimension) {
        component.yogaNode?.let { YogaLayoutUtils.setPaddingRight(value, it, component.context.yogaScale) }
    }

    /**
     * Any non-string returns null, so submit neither writes padding nor requests a layout.
     */
    override fun adapt(any: Any): Dimension? {
        return if (any is String) any.toDimension() else null
    }
}
