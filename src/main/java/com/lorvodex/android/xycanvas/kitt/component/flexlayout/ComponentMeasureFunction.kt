/*
 * Lets Yoga measure a leaf DslComponent. Yoga sizes arrive scaled by 1000 and are turned into
 * Android measure specs in pixels. The component then measures itself, and its measured size is
 * scaled back up by 1000 for Yoga. Nodes whose data is not a DslComponent, or is a flex layout,
 * report a size of zero.
 */
package com.lorvodex.android.xycanvas.kitt.component.flexlayout

import android.view.View
import com.facebook.yoga.YogaMeasureFunction
import com.facebook.yoga.YogaMeasureMode
import com.facebook.yoga.YogaMeasureOutput
import com.facebook.yoga.YogaNode
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ComponentMeasureFunction : YogaMeasureFunction {

    /**
     * AT_MOST and EXACTLY map to the View modes of the same name; every other Yoga mode, including
     * UNDEFINED, becomes UNSPECIFIED.
     */
    private fun viewMeasureSpecFromYogaMeasureMode(mode: YogaMeasureMode): Int {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(mode, this, ComponentMeasureFunction::class.java, 76497)
        if (result.isSupported) {
            return (result.result as Int)
        }
        if (mode == YogaMeasureMode.AT_MOST) {
            return View.MeasureSpec.AT_MOST
        }
        return if (mode == YogaMeasureMode.EXACTLY) {
            View.MeasureSpec.EXACTLY
        } else View.MeasureSpec.UNSPECIFIED
    }

    override fun measure(
        node: YogaNode,
        width: Float,
        widthMode: YogaMeasureMode,
        height: Float,
        heightMode: YogaMeasureMode
    ): Long {
        val result: PatchProxyResult = PatchProxy.proxy5Para(
            node, width, widthMode, height, heightMode, this,
            ComponentMeasureFunction::class.java, 76496
        )
        if (result.isSupported) {
            return (result.result as Long)
        }
        // The component is read from the node's data slot, so a node without DslComponent data
        // gives null here and falls through to a zero size.
        val targetComponent: DslComponent<out View>? = node.getData() as? DslComponent<View>
        // Flex layouts are left out because Yoga sizes them from their children, and onAppendChild
        // clears their measure function.
        if (targetComponent != null && targetComponent !is DslFlexLayoutComponent) {
            // Example: a width of 250000f with EXACTLY becomes an EXACTLY spec of 250 px. The Int
            // conversion and integer division drop any fraction, so 250999f also gives 250.
            targetComponent.measure(
                View.MeasureSpec.makeMeasureSpec(
                    width.toInt() / 1000,
                    viewMeasureSpecFromYogaMeasureMode(widthMode)
                ),
                View.MeasureSpec.makeMeasureSpec(
                    height.toInt() / 1000,
                    viewMeasureSpecFromYogaMeasureMode(heightMode)
                )
            )
            // A measured size of 250 by 40 px goes back to Yoga as 250000 by 40000.
            return YogaMeasureOutput.make(targetComponent.measuredWidth * 1000, targetComponent.measuredHeight * 1000)
        }
        return YogaMeasureOutput.make(0, 0)
    }
}
