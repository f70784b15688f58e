package com.lorvodex.android.xycanvas.kitt.js

/**
 * Log text for a failed QuickJS invokeJS call; the message is built by the caller.
 */
class QuickJsErrorMessage(private val errorMsg: String) : () -> String {
    override fun invoke(): String = errorMsg
}
