/*
 * Sets a component's minimum height from a JS string, converting it with toDimension and applying
 * it to the Yoga node scaled by yogaScale.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils

class LayoutMiniHeightOpt(val name: String) : OptAction<Dimension>(name) {

    /**
     * Non-String input returns null; a blank string becomes Auto through toDimension.
     */
    override fun adapt(any: Any): Dimension? {
        if (any is String) {
            return any.toDimension()
        }
        return null

    }

    /**
     * The node lookup returns early, so a component without yogaNode is left as is.
     */
    override fun onSubmit(component: Component<*>, value: Dimension) {
        YogaLayoutUtils.setMinHeight(value, component.yogaNode ?: return, component.context.yogaScale)
    }

}
