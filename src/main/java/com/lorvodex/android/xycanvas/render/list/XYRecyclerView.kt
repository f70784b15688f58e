/*
 * Passes each touch-intercept check to an optional listener before the normal RecyclerView
 * handling.
 */
package com.lorvodex.android.xycanvas.render.list

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class XYRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * When set, it is asked first on every intercept check.
     */
    var onInterceptTouchEventListener: OnInterceptTouchEventListener? = null

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // If the listener returns true, the super call is skipped; with no listener, only the
        // RecyclerView logic decides.
        return onInterceptTouchEventListener?.onInterceptTouchEvent(this, event) ?: false ||
                super.onInterceptTouchEvent(event)
    }

}
