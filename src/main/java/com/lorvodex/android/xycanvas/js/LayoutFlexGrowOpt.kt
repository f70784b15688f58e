/*
 * Applies a flex-grow factor to a component's Yoga node. adapt only accepts a value that is
 * already a Float, and onSubmit forwards it to YogaLayoutUtils.setFlexGrow.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutFlexGrowOpt(val name: String) : OptAction<Float>(name) {

    override fun adapt(any: Any): Float? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutFlexGrowOpt::class.java, 75240)
        if (result.isSupported) {
            return result.result as Float?
        }
        // An Int such as 1 fails this check and yields null, because no numeric conversion is
        // attempted.
        if (any !is Float) return null
        return any
    }

    override fun onSubmit(
        component: Component<*>,
        value: Float
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutFlexGrowOpt::class.java, 75237)) {
            return
        }
        component.yogaNode?.let {
            YogaLayoutUtils.setFlexGrow(value, it)
        }
    }
}
