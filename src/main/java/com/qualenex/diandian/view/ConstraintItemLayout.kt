/*
 * A set interceptor's result replaces ConstraintLayout's interception decision for every event,
 * including ACTION_DOWN.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout whose touch interception can be decided by an external interceptor.
 */
class ConstraintItemLayout(context: Context, attrs: AttributeSet?):
    ConstraintLayout(context, attrs) {

    /**
     * While null, the default interception applies; the setter takes a non-null value, so once set
     * it cannot be cleared.
     */
    private var touchInterceptor:((MotionEvent) -> Boolean)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return touchInterceptor?.invoke(ev) ?: super.onInterceptTouchEvent(ev)
    }

    fun setTouchInterceptor(touchInterceptor: ((MotionEvent) -> Boolean)){
        this.touchInterceptor  = touchInterceptor
    }
}
