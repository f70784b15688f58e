/*
 * Lazy log text for an exception thrown in a QuickJS state callback.
 */
package com.lorvodex.android.xycanvas.kitt.js

class QuickJsInitStateCallbackFailureMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String{
        return "JS引擎状态回调异常: ${e.message}"
    }
}
