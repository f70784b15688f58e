/*
 * Turns fling gestures on a view into slide events: a GestureDetector fed from the view's touch
 * listener checks each fling against the direction in the first action's data, then calls
 * eventTrigger with the one direction matched, if any.
 */
package com.lorvodex.android.xycanvas.event

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType

@SuppressLint("ClickableViewAccessibility")
internal class SlideEvent(
    view: View,
    action: List<Action>
) : Event(view, action) {

    private var mGestureDetector: GestureDetector? = null

    override val type: EventType
        get() = EventType.SLIDE

    companion object {
        /**
         * DIRECTION_ALL (16) is its own value, not the union of the four bits; since directions
         * are compared by equality, only a single flag or DIRECTION_ALL matches.
         */
        const val DIRECTION_RIGHT = 1 shl 0
        const val DIRECTION_LEFT = 1 shl 1
        const val DIRECTION_UP = 1 shl 2
        const val DIRECTION_DOWN = 1 shl 3
        const val DIRECTION_ALL = 1 shl 4
    }

    init {
        mGestureDetector = GestureDetector(
            view.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {

                    // Without a down event the start point is 0.
                    val x1 = e1?.x ?: 0f
                    val x2 = e2.x
                    val y1 = e1?.y ?: 0f
                    val y2 = e2.y
                    val options =
                        action.takeIf { it.isNotEmpty() }?.get(0)?.data ?: emptyMap<String, Any>()
                    val direction = getDirection(options)

                    val offsetX = 15F
                    val offsetY = 15F

                    // First match wins in the order left, right, up, down, so under DIRECTION_ALL
                    // a fling from (100,100) to (40,30) fires LEFT; a delta must exceed 15 px.
                    if (x1 - x2 > offsetX && Math.abs(velocityX) > 0.0 && (direction == DIRECTION_LEFT || direction == DIRECTION_ALL)) {
                        eventTrigger(DIRECTION_LEFT)
                    } else if (x2 - x1 > offsetX && Math.abs(velocityX) > 0.0 && (direction == DIRECTION_RIGHT || direction == DIRECTION_ALL)) {
                        eventTrigger(DIRECTION_RIGHT)
                    } else if (y1 - y2 > offsetY && Math.abs(velocityY) > 0.0 && (direction == DIRECTION_UP || direction == DIRECTION_ALL)) {
                        eventTrigger(DIRECTION_UP)
                    } else if (y2 - y1 > offsetY && Math.abs(velocityY) > 0.0 && (direction == DIRECTION_DOWN || direction == DIRECTION_ALL)) {
                        eventTrigger(DIRECTION_DOWN)
                    }

                    return false
                }
            },
            Handler(Looper.getMainLooper())
        )

        // Long-clickable makes the view's onTouchEvent consume the down event, so the move and up
        // events a fling needs keep arriving.
        view.isLongClickable = true
        view.setOnTouchListener { v, event ->
            mGestureDetector?.onTouchEvent(event)
            false
        }
    }


    /**
     * A missing or non-numeric direction gives DIRECTION_UP; a Number is truncated, so 2.7 gives
     * DIRECTION_LEFT.
     */
    internal fun getDirection(data: Map<String, Any?>): Int {
        return if (data["direction"] == null) {
            DIRECTION_UP
        } else {
            val direction = data["direction"]
            if (direction is Number) {
                direction.toInt()
            } else {
                DIRECTION_UP
            }
        }
    }
}
