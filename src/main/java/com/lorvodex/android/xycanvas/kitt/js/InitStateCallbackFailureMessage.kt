/*
 * Lazy log text for an exception raised by an engine state callback.
 */
package com.lorvodex.android.xycanvas.kitt.js

class InitStateCallbackFailureMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String{
        return "JS引擎状态回调异常: ${e.message}"
    }
}
