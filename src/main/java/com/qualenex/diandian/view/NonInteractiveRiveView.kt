/*
 * A Rive animation view that skips the base touch handling and consumes no touches, leaving them
 * to the views beneath it.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.view.MotionEvent
import app.rive.runtime.kotlin.RiveAnimationView

class NonInteractiveRiveView : RiveAnimationView {

    constructor(context: Context) : super(context)
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
