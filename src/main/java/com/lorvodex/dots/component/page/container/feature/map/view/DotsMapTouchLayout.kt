/*
 * Watches every touch passing to its children and calls onDismissInput after a quick single-finger
 * tap or once a single-finger drag leaves the touch slop mostly vertically. ACTION_DOWN records
 * the raw start and arms tracking. handleMove and ACTION_UP read that state and clear it, while
 * cancel, a second pointer or detaching disarm it. Children still receive every event through
 * super.dispatchTouchEvent.
 */
package com.lorvodex.dots.component.page.container.feature.map.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.lorvodex.robust.PatchProxy
import kotlin.math.abs
import kotlin.math.max

/**
 * Invokes [onDismissInput] after a short single-pointer tap, or once a single-pointer
 * gesture moves mostly vertically beyond the touch slop.
 */
internal class DotsMapTouchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var onDismissInput: (() -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var tracking = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val result = PatchProxy.proxy1Para(event, this, DotsMapTouchLayout::class.java, 98852)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var shouldDismissInput = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                tracking = true
            }
            MotionEvent.ACTION_MOVE -> handleMove(event)
            MotionEvent.ACTION_UP -> {
                // A tap counts only while tracking is still armed and the finger lifts within
                // touchSlop of the down point on both axes, at most 300 ms after down. For
                // example, a 250 ms press moving 2 px qualifies, while a 350 ms press does not.
                shouldDismissInput = tracking &&
                    event.pointerCount == 1 &&
                    abs(event.rawX - downX) <= touchSlop &&
                    abs(event.rawY - downY) <= touchSlop &&
                    event.eventTime - event.downTime <= 300L
                tracking = false
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN -> tracking = false
        }
        // The callback runs only after the children have handled the event, so they see the
        // ACTION_UP first.
        val handled = super.dispatchTouchEvent(event)
        if (shouldDismissInput) {
            onDismissInput?.invoke()
        }
        return handled
    }

    private fun handleMove(event: MotionEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, DotsMapTouchLayout::class.java, 98853)) {
            return
        }
        if (!tracking) return
        if (event.pointerCount != 1) {
            tracking = false
            return
        }
        val dx = abs(event.rawX - downX)
        val dy = abs(event.rawY - downY)
        // Once movement passes the slop on either axis, tracking ends, so the callback fires at
        // most once per gesture. It fires only when vertical distance wins: dx=5 with dy=40
        // dismisses, but dx=40 with dy=5 does not.
        if (max(dx, dy) <= touchSlop) return
        tracking = false
        if (dy > dx) onDismissInput?.invoke()
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, DotsMapTouchLayout::class.java, 98854)) {
            return
        }
        tracking = false
        super.onDetachedFromWindow()
    }
}
