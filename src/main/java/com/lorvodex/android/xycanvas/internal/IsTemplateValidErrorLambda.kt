/*
 * Builds a template-validity error message from only the throwable's message, when invoked.
 */
package com.lorvodex.android.xycanvas.internal

class IsTemplateValidErrorLambda(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "isTemplateValid异常：" + e.message;
    }
}
