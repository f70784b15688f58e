/*
 * Layout parameters for frame-layout components, built through the DslLayoutParams constructors
 * from either a context alone or a context plus a layout map.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.ViewGroup

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DslFrameLayoutParams : DslLayoutParams {


    constructor(context: CanvasContext) : super(context)

    constructor(context: CanvasContext, layoutMap: Map<String, Any>) : super(context,
        layoutMap
    )


    companion object {

        // Unless PatchProxy supplies a supported result, returns fresh params with layoutWidth and
        // layoutHeight both set to MATCH_PARENT, so they fill the parent in both directions.
        fun generateDefaultLayoutParams(context: CanvasContext): DslFrameLayoutParams {
            val result: PatchProxyResult = PatchProxy.proxy1Para(context, this, DslFrameLayoutParams.Companion::class.java, 75925)
            if (result.isSupported) {
                return result.result as DslFrameLayoutParams
            }
            val layoutParams = DslFrameLayoutParams(context)
            layoutParams.layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT
            return layoutParams
        }

    }

}
