/*
 * Maps an align-items setting onto a component's Yoga node. adapt parses string input with
 * FlexAlignItemsAdapter, and onSubmit applies the resulting FlexAlignItems via
 * YogaLayoutUtils.setAlignItems.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.FlexAlignItems
import com.lorvodex.android.xycanvas.parser.FlexAlignItemsAdapter
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutFlexAlignItemsOpt(val name: String) :
    OptAction<FlexAlignItems>(name) {

    private val flexAlignItemsAdapter = FlexAlignItemsAdapter()

    override fun adapt(any: Any): FlexAlignItems? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutFlexAlignItemsOpt::class.java, 75212)
        if (result.isSupported) {
            return result.result as FlexAlignItems?
        }
        // Non-string input, such as a number, returns null without reaching the adapter.
        if (any !is String) return null
        return flexAlignItemsAdapter.fromJson(any)
    }

    override fun onSubmit(
        component: Component<*>,
        value: FlexAlignItems
    ) {
        // A true result from PatchProxy means the call was handled there, so the Yoga node is not
        // touched here.
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutFlexAlignItemsOpt::class.java, 75210)) {
            return
        }
        component.yogaNode?.let {
            YogaLayoutUtils.setAlignItems(value, it)
        }
    }
}
