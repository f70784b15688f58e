/*
 * Maps an align-self setting onto a component's Yoga layout node. adapt turns a raw value into a
 * FlexAlignSelf, and onSubmit writes a FlexAlignSelf through YogaLayoutUtils.setAlignSelf. Both
 * methods first offer the call to PatchProxy and stop there when it reports the call as handled.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.FlexAlignSelf
import com.lorvodex.android.xycanvas.parser.FlexAlignSelfAdapter
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutAlignSelfOpt(val name: String) : OptAction<FlexAlignSelf>(name) {

    private val flexAlignSelfAdapter = FlexAlignSelfAdapter()

    override fun adapt(any: Any): FlexAlignSelf? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutAlignSelfOpt::class.java, 75195)
        if (result.isSupported) {
            return result.result as FlexAlignSelf?
        }
        // Only strings are parsed; any other input type yields null.
        if (any !is String) return null
        return flexAlignSelfAdapter.fromJson(any)
    }

    override fun onSubmit(
        component: Component<*>,
        value: FlexAlignSelf
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutAlignSelfOpt::class.java, 75194)) {
            return
        }
        // A component with no Yoga node is left unchanged.
        component.yogaNode?.let {
            YogaLayoutUtils.setAlignSelf(value, it)
        }
    }
}
