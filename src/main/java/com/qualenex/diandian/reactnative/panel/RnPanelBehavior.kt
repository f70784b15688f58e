package com.qualenex.diandian.reactnative.panel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom-sheet behaviour of the RN panel container (named by the panel layout's
 * layout_behavior). With drag interception off, the sheet leaves touches to its content and is
 * dragged only through nested scrolling; with it on, it intercepts drags as BottomSheetBehavior does.
 */
class RnPanelBehavior : BottomSheetBehavior<View> {

    private var interceptDrag = true

    /** Whether a drag may carry the sheet to hidden. */
    var canHideOnTouch = true

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setInterceptDrag(intercept: Boolean) {
        interceptDrag = intercept
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        if (!interceptDrag) {
            return false
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun isHideableWhenDragging(): Boolean = canHideOnTouch
}
