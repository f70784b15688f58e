/*
 * Adds linear-layout defaults on top of DslLayoutParams. generateDefaultLayoutParams picks default
 * sizes from the orientation, and both constructors pass straight to the base class, so parsing
 * and cloning behave as they do there.
 */
package com.lorvodex.android.xycanvas.kitt.component

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DslLinearLayoutParams : DslLayoutParams {
    companion object {
        fun generateDefaultLayoutParams(context: CanvasContext, orientation: Int): DslLinearLayoutParams {
            val result: PatchProxyResult = PatchProxy.proxy2Para(context, orientation, this, DslLinearLayoutParams.Companion::class.java, 76324)
            if (result.isSupported) {
                return result.result as DslLinearLayoutParams
            }
            return DslLinearLayoutParams(context).also {
                // 0 is horizontal
                if (orientation == 0) {
                    it.layoutWidth = WRAP_CONTENT
                    it.layoutHeight = WRAP_CONTENT
                } else {
                    // Any orientation other than 0 fills the parent's width; height stays
                    // WRAP_CONTENT in both cases.
                    it.layoutWidth = MATCH_PARENT
                    it.layoutHeight = WRAP_CONTENT
                }
            }
        }
    }

    constructor(context: CanvasContext):super(context)

    constructor(context: CanvasContext, layoutMap: Map<String, Any>): super(context, layoutMap)
}
