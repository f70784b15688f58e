/*
 * Lets a GestureDetector watch the touches that reach the RecyclerView, for example to spot long
 * presses.
 */
package com.lorvodex.dot_agent_page.history.element.list

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LongPressTouchListener(
    private val detector: GestureDetector
) : RecyclerView.SimpleOnItemTouchListener() {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        // Returning false never claims the gesture, so scrolling and item clicks carry on
        // normally.
        return false
    }
}
