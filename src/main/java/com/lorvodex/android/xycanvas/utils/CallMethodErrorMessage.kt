/*
 * Supplies the log text for a failed callMethod expression, built from the throwable's string
 * form.
 */
package com.lorvodex.android.xycanvas.utils

/**
 * 表达式callMethod异常
 */
internal class CallMethodErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "表达式callMethod异常｜$e"
    }
}
