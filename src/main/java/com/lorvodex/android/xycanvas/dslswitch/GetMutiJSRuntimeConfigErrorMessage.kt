/*
 * When invoked, builds a parse-error log line holding the throwable's message.
 */
package com.lorvodex.android.xycanvas.dslswitch

internal class GetMutiJSRuntimeConfigErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "getMutiJSRuntimeConfig解析异常：${e.message}"
    }
}
