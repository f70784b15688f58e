/*
 * Lets Yoga layout size ordinary Android views by turning each Yoga measure request into
 * View.measure specs. Incoming sizes are divided by yogaScale before measuring, and the measured
 * size is multiplied back. With scale 2, a width of 300 measures at 150, and a result of 140
 * reports 280. Nodes with no view, or whose view is a YogaLayout, report zero size.
 */
package com.lorvodex.android.xycanvas.utils

import android.view.View
import com.facebook.yoga.YogaMeasureFunction
import com.facebook.yoga.YogaMeasureMode
import com.facebook.yoga.YogaMeasureOutput
import com.facebook.yoga.YogaNode
import com.facebook.yoga.android.YogaLayout

class XYViewMeasureFunction(private val yogaScale: Int) : YogaMeasureFunction {
    private fun viewMeasureSpecFromYogaMeasureMode(mode: YogaMeasureMode): Int {
        // Yoga's undefined mode maps to UNSPECIFIED.
        return if (mode == YogaMeasureMode.AT_MOST) {
            View.MeasureSpec.AT_MOST
        } else if (mode == YogaMeasureMode.EXACTLY) {
            View.MeasureSpec.EXACTLY
        } else {
            View.MeasureSpec.UNSPECIFIED
        }
    }

    override fun measure(node: YogaNode, width: Float, widthMode: YogaMeasureMode, height: Float, heightMode: YogaMeasureMode): Long {
        val view = node.data as View?
        return if (view != null && view !is YogaLayout) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(width.toInt() / yogaScale, viewMeasureSpecFromYogaMeasureMode(widthMode)),
                    View.MeasureSpec.makeMeasureSpec(height.toInt() / yogaScale, viewMeasureSpecFromYogaMeasureMode(heightMode))
            )
            YogaMeasureOutput.make(view.measuredWidth * yogaScale, view.measuredHeight * yogaScale)
        } else {
          // default size
          YogaMeasureOutput.make(0, 0)
        }
    }

}
