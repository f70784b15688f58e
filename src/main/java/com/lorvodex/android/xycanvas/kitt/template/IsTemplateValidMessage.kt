/*
 * Lazily builds an isTemplateValid log message from the caught exception's message.
 */
package com.lorvodex.android.xycanvas.kitt.template

class IsTemplateValidMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String = "isTemplateValid异常1：${e.message}"
}
