/*
 * Lets another object decide whether a ViewGroup intercepts a given MotionEvent.
 */
package com.lorvodex.android.xycanvas.render.list

import android.view.MotionEvent
import android.view.ViewGroup

interface OnInterceptTouchEventListener {

    fun onInterceptTouchEvent(target: ViewGroup, event: MotionEvent): Boolean
}
