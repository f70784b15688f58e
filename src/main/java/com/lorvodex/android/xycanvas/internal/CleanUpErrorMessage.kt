/*
 * Builds the processCleanUp error log text only when invoked; a null exception message prints as
 * the text null.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * processCleanUp: 清理过程出错
 */
internal class CleanUpErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "processCleanUp: error ${e.message}"
    }
}
