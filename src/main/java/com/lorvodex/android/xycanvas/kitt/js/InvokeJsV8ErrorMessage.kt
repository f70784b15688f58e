package com.lorvodex.android.xycanvas.kitt.js

/**
 * Log text for a failed V8 invokeJS call; the message is built by the caller.
 */
class InvokeJsV8ErrorMessage(private val errorMsg: String) : () -> String {
    override fun invoke(): String = errorMsg
}
