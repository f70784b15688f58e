package com.lorvodex.android.xycanvas.kitt.js

/**
 * Fixed text with no captured state, shared as one object.
 */
object V8AlreadyRunningMessage : () -> String {
    override fun invoke(): String{
        return "V8 already running"
    }
}
