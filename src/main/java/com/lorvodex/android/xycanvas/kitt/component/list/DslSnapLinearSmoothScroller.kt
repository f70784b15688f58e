/*
 * Smooth scroller that snaps the target item's start edge to the list start, then shifts the stop
 * point by targetOffset pixels along the scroll axis.
 */
package com.lorvodex.android.xycanvas.kitt.component.list

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy
import kotlin.math.sqrt

internal class DslSnapLinearSmoothScroller(
    private val scrollDirection: Int,
    context: Context
) : LinearSmoothScroller(context) {
    var targetOffset: Int = 0

    override fun getHorizontalSnapPreference(): Int {
        val result = PatchProxy.proxy0Para(this, DslSnapLinearSmoothScroller::class.java, 76850)
        if (result.isSupported) {
            return result.result as Int
        }
        // -1 is LinearSmoothScroller's SNAP_TO_START, so both axes align the target's start edge.
        return -1
    }

    override fun getVerticalSnapPreference(): Int {
        val result = PatchProxy.proxy0Para(this, DslSnapLinearSmoothScroller::class.java, 76851)
        if (result.isSupported) {
            return result.result as Int
        }
        return -1
    }

    override fun onTargetFound(
        targetView: View,
        state: RecyclerView.State,
        action: RecyclerView.SmoothScroller.Action
    ) {
        if (PatchProxy.proxyVoid3Para(targetView, state, action, this, DslSnapLinearSmoothScroller::class.java, 76852)) {
            return
        }
        super.onTargetFound(targetView, state, action)
        var dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
        var dy = calculateDyToMakeVisible(targetView, verticalSnapPreference)
        val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
        val time = calculateTimeForDeceleration(distance)
        // Time is based on the distance before the offset is added. An already aligned target
        // gives distance 0 and time 0, so the offset is never applied and super's action stands.
        if (time > 0) {
            if (scrollDirection == RecyclerView.HORIZONTAL) {
                dx += targetOffset
            } else {
                dy += targetOffset
            }
            // For example, with a view 300px past the start and targetOffset 50, dx becomes -250.
            // The list then scrolls 250px, leaving the view 50px from the start.
            action.update(-dx, -dy, time, mDecelerateInterpolator)
        }
    }

}
