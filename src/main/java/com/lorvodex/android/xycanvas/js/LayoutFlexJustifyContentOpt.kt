/*
 * Maps a justify-content setting onto a component's Yoga node. adapt parses string input through
 * FlexJustifyAdapter into a FlexJustifyContent, and onSubmit applies it with
 * YogaLayoutUtils.setJustifyContent. Each method returns early when PatchProxy handles the call.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.data.FlexJustifyContent
import com.lorvodex.android.xycanvas.parser.FlexJustifyAdapter
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class LayoutFlexJustifyContentOpt(val name: String) :
    OptAction<FlexJustifyContent>(name) {

    /**
     * One adapter instance per option, created at construction and reused by every adapt call.
     */
    private val flexJustifyAdapter = FlexJustifyAdapter()

    override fun adapt(any: Any): FlexJustifyContent? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(any, this, LayoutFlexJustifyContentOpt::class.java, 75246)
        if (result.isSupported) {
            return result.result as FlexJustifyContent?
        }
        if (any !is String) return null
        return flexJustifyAdapter.fromJson(any)
    }

    override fun onSubmit(
        component: Component<*>,
        value: FlexJustifyContent
    ) {
        if (PatchProxy.proxyVoid2Para(component, value, this, LayoutFlexJustifyContentOpt::class.java, 75244)) {
            return
        }
        // Components without a Yoga node ignore the value.
        component.yogaNode?.let {
            YogaLayoutUtils.setJustifyContent(value, it)
        }
    }
}
