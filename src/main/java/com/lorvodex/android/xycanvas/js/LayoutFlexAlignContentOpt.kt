/*
 * Maps an align-content setting onto a component's Yoga node. adapt parses a string with
 * FlexAlignContentAdapter into a FlexAlignContent, and onSubmit hands that value to
 * YogaLayoutUtils.setAlignContent. The adapter is created once per instance and reused across
 * calls.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.FlexAlignContent
import com.lorvodex.android.xycanvas.parser.FlexAlignContentAdapter
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutFlexAlignContentOpt(val name: String) :
    OptAction<FlexAlignContent>(name) {

    private val flexAlignContentAdapter = FlexAlignContentAdapter()

    override fun adapt(any: Any): FlexAlignContent? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutFlexAlignContentOpt::class.java, 75209)
        // When PatchProxy reports the call as supported, its result replaces the local parsing
        // entirely.
        if (result.isSupported) {
            return result.result as FlexAlignContent?
        }
        if (any !is String) return null
        return flexAlignContentAdapter.fromJson(any)
    }

    override fun onSubmit(
        component: Component<*>,
        value: FlexAlignContent
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutFlexAlignContentOpt::class.java, 75208)) {
            return
        }
        // Without a Yoga node the value is dropped silently.
        component.yogaNode?.let {
            YogaLayoutUtils.setAlignContent(value, it)
        }
    }
}
