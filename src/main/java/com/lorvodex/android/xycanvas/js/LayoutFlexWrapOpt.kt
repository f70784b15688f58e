/*
 * Maps a flex-wrap setting onto a component's Yoga node. adapt parses a string with
 * FlexWrapAdapter into a FlexWrap, and onSubmit applies it through YogaLayoutUtils.setFlexWrap.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.FlexWrap
import com.lorvodex.android.xycanvas.parser.FlexWrapAdapter
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutFlexWrapOpt(val name: String) : OptAction<FlexWrap>(name) {

    private val flexWrapAdapter = FlexWrapAdapter()

    override fun adapt(any: Any): FlexWrap? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutFlexWrapOpt::class.java, 75257)
        // A supported PatchProxy result is returned as is, cast to FlexWrap, and the adapter is
        // skipped.
        if (result.isSupported) {
            return result.result as FlexWrap?
        }
        // Non-string input returns null.
        if (any !is String) return null
        return flexWrapAdapter.fromJson(any)
    }

    override fun onSubmit(
        component: Component<*>,
        value: FlexWrap
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutFlexWrapOpt::class.java, 75256)) {
            return
        }
        // Without a Yoga node nothing is applied.
        component.yogaNode?.let {
            YogaLayoutUtils.setFlexWrap(value, it)
        }
    }
}
