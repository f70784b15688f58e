/*
 * Lazy log text saying QuickJS init had already finished, with its success flag and error code.
 */
package com.lorvodex.android.xycanvas.kitt.js

class QuickJsAlreadyInitMessage(private val success: Boolean, private val errorCode: Int) : () -> String {
    override fun invoke(): String {
        return "QuickJS init already completed, immediately notifying: success=$success, errorCode=$errorCode"
    }
}
