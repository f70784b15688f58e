/*
 * Horizontal scroller for a table that claims a drag from its parent once the finger has moved
 * past the touch slop mostly sideways. onInterceptTouchEvent tracks the gesture from its down
 * point, blocks parent interception while a horizontal drag lasts, and fires onTableSlideListener
 * once per gesture. onTouchEvent keeps the parent blocked on moves and releases it on up or
 * cancel, and HorizontalScrollView does the scrolling itself.
 */
package com.lorvodex.dots.element.binder.table.native_

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.HorizontalScrollView

import com.lorvodex.robust.PatchProxy

import kotlin.math.abs

internal open class DotsTableHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false
    /**
     * Reset on down, up and cancel, so the listener fires at most once between a down and its
     * matching up or cancel.
     */
    private var hasNotifiedSlide = false
    var onTableSlideListener: (() -> Unit)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val proxyResult = PatchProxy.proxy1Para(
            ev, this,
            DotsTableHorizontalScrollView::class.java, 14666
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragging = false
                hasNotifiedSlide = false
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = ev.x - downX
                val deltaY = ev.y - downY
                val absDeltaX = abs(deltaX)
                val absDeltaY = abs(deltaY)
                
                // With a slop of 8, a move of 12 across and 5 down starts a drag, while 5 across
                // and 12 down does not. In that second case isDragging stays false, so the
                // direction is judged again on the next move.
                if (!isDragging && (absDeltaX > touchSlop || absDeltaY > touchSlop)) {
                    isDragging = absDeltaX > absDeltaY
                    if (isDragging) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                        if (!hasNotifiedSlide) {
                            onTableSlideListener?.invoke()
                            hasNotifiedSlide = true
                        }
                    }
                }
                
                if (isDragging) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Lets the parent intercept again for the next gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                isDragging = false
                hasNotifiedSlide = false
            }
        }
        // HorizontalScrollView still decides whether to intercept; the code above only tracks the
        // gesture state and the parent's permission.
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val proxyResult = PatchProxy.proxy1Para(
            ev, this,
            DotsTableHorizontalScrollView::class.java, 14671
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(ev)
    }

}
