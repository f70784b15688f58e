/*
 * Fans one touch event out to several per-view TouchDelegates, so a single parent can hand touches
 * to many children.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * A [TouchDelegate] that consists of multiple [TouchDelegate]s.
 */
internal class TouchDelegateComposite protected constructor() : TouchDelegate(
    null, null
) {

    companion object {
        val tempRect = Rect()
    }

    /**
     * Keys are cast to View in onTouchEvent, so only views may be added; HashMap gives no fixed
     * dispatch order.
     */
    val delegates by lazy { HashMap<Any, TouchDelegate>() }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var touchConsumed = false
        val x = event.x
        val y = event.y
        for ((view, delegate) in delegates) {
            if ((view as View).visibility != View.VISIBLE) {
                continue
            }
            // A delegate may move the event, so the original coordinates are restored before each
            // call.
            event.setLocation(x, y)
            val consumed = delegate.onTouchEvent(event)
            // Every visible delegate gets the event even after one consumes it; the result is true
            // if any did.
            touchConsumed = touchConsumed || consumed
        }
        return touchConsumed
    }
}
