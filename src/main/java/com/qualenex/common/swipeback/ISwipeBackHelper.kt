/*
 * Declares the swipe-back contract that both wrappers in SwipeBackHelperFactory implement. It
 * covers lifecycle hooks, gesture, edge and exit settings, a leftward content animation, and three
 * layout accessors typed as SwipeBackLayout, ViewGroup and RnSwipeBackLayout. In the shown
 * wrappers, the accessor typed for the other wrapper's layout returns null.
 */
package com.qualenex.common.swipeback

import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout

interface ISwipeBackHelper {
    fun onActivityCreate()

    fun onPostCreate()

    /**
     * The default ignores the name and falls back to onPostCreate(); both shown wrappers override
     * it so the name reaches their helper.
     */
    fun onPostCreate(name: String) {
        onPostCreate()
    }

    fun endScrollCycleContentLeft()

    fun <T : View> findViewById(id: Int): T?

    fun isInterceptDragExit(): Boolean

    fun getSwipeBackActivityHelperTest(): Boolean

    fun setSwipeBackActivityHelperTest(test: Boolean)

    fun setEnableGesture(enable: Boolean)

    fun setEnableMotionEventCompatReplace(value: Long)

    fun setEnableFinishEarlier(enable: Boolean)

    fun setInterceptDragExit(intercept: Boolean)

    fun setIsSupportFullScreenBack(support: Boolean)

    fun setEdgeSize(size: Int)

    fun scrollCycleContentLeft(
        offsetAnimScale: Float,
        timeArray: IntArray,
        time: Int,
        animatorListener: AnimatorListenerAdapter?
    )

    fun setAnimFeedbackUnable(enable: Boolean)

    fun getSwipeBackLayout2(): SwipeBackLayout?

    fun getSwipeBackLayout(): ViewGroup?

    fun getRnSwipeBackLayout(): RnSwipeBackLayout?
}
