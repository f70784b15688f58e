/*
 * Wraps a fixed string as a no-argument function that returns it, for callers expecting a lazy
 * message.
 */
package com.lorvodex.android.xycanvas.render

class ErrorMessageLambda(private val errorMsg: String) : Function0<String> {
    override fun invoke(): String = errorMsg
}
