/*
 * Sets a component's flex basis. adapt turns a string into a Dimension with toDimension, and
 * onSubmit applies it to the Yoga node with YogaLayoutUtils.setFlexBasis.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.Dimension
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutFlexBasisOpt(val name: String) : OptAction<Dimension>(name) {
    override fun adapt(any: Any): Dimension? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutFlexBasisOpt::class.java, 75223)
        if (result.isSupported) {
            return result.result as Dimension?
        }
        // Non-string input yields null.
        if (any !is String) return null
        return any.toDimension()
    }

    override fun onSubmit(
        component: Component<*>,
        value: Dimension
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutFlexBasisOpt::class.java, 75222)) {
            return
        }
        component.yogaNode?.let {
            // Unlike the alignment options, this call also takes the component context's yogaScale
            // together with the Dimension.
            YogaLayoutUtils.setFlexBasis(value, it, component.context.yogaScale)
        }
    }
}
