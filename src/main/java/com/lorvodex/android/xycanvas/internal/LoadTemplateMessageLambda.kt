/*
 * Wraps an already-built string as a message supplier that returns it unchanged on every call.
 */
package com.lorvodex.android.xycanvas.internal

class LoadTemplateMessageLambda(private val msg: String) : () -> String {
    override fun invoke(): String {
        return msg;
    }
}
