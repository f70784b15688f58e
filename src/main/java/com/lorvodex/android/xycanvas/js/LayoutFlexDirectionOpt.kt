/*
 * Sets a component's flex direction. adapt converts a string with the toFlexDirection extension,
 * and onSubmit passes the FlexDirection to YogaLayoutUtils.setFlexDirection on the component's
 * Yoga node. Both steps defer to PatchProxy first.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.FlexDirection
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutFlexDirectionOpt(val name: String) : OptAction<FlexDirection>(name) {
    override fun adapt(any: Any): FlexDirection? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutFlexDirectionOpt::class.java, 75226)
        if (result.isSupported) {
            return result.result as FlexDirection?
        }
        // Unlike the alignment options, parsing uses a String extension rather than a JSON adapter
        // object, and non-strings return null.
        if (any !is String) return null
        return any.toFlexDirection()
    }

    override fun onSubmit(
        component: Component<*>,
        value: FlexDirection
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutFlexDirectionOpt::class.java, 75225)) {
            return
        }
        component.yogaNode?.let {
            YogaLayoutUtils.setFlexDirection(value, it)
        }
    }
}
