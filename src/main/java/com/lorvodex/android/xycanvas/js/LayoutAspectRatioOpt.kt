/*
 * Applies an aspect ratio, given as a Float, to a component's Yoga node. adapt accepts the raw
 * value, and onSubmit forwards it to YogaLayoutUtils.setAspectRatio.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutAspectRatioOpt(val name: String) : OptAction<Float>(name) {

    override fun adapt(any: Any): Float? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutAspectRatioOpt::class.java, 75202)
        if (result.isSupported) {
            return result.result as Float?
        }
        // Only a boxed Float passes this check, so an Int or Double such as 1 or 1.5 yields null
        // rather than being converted.
        if (any !is Float) return null
        return any
    }

    override fun onSubmit(
        component: Component<*>,
        value: Float
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutAspectRatioOpt::class.java, 75199)) {
            return
        }
        component.yogaNode?.let {
            YogaLayoutUtils.setAspectRatio(value, it)
        }
    }
}
