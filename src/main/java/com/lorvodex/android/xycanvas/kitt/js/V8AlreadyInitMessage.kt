/*
 * Lazy log text saying V8 init had already finished, with its success flag and error code.
 */
package com.lorvodex.android.xycanvas.kitt.js

class V8AlreadyInitMessage(private val success: Boolean, private val errorCode: Int) : () -> String {
    override fun invoke(): String{
        return "V8 init already completed, immediately notifying: success=$success, errorCode=$errorCode"
    }
}
