package com.lorvodex.android.xycanvas.render.list

import android.view.MotionEvent
import android.view.ViewGroup
import kotlin.math.abs

/**
 * Keeps the parents of a list from taking a drag along the list's own axis: direction 1 is a
 * horizontal list, 2 a vertical one. The list itself is never made to intercept here.
 */
class ParentScrollRestrictor(private val direction: Int) : OnInterceptTouchEventListener {

    private var downX = 0f
    private var downY = 0f

    override fun onInterceptTouchEvent(target: ViewGroup, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                target.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(event.x - downX)
                val dy = abs(event.y - downY)
                val alongList = if (direction == 1) dx >= dy else dy >= dx
                target.parent?.requestDisallowInterceptTouchEvent(alongList)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                target.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
