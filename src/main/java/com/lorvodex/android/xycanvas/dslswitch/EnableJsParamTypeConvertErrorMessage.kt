/*
 * Builds, only when invoked, a log line with the throwable's message.
 */
package com.lorvodex.android.xycanvas.dslswitch

internal class EnableJsParamTypeConvertErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "enableJsParamTypeConvert异常：msg=${e.message}"
    }
}
