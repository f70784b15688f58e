/*
 * Builds a timeout log line with the method name; the 500ms figure is fixed text, not taken from
 * any value.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class HandleSyncTimeoutLog(methodName: String) : () -> String {
    private val methodName: String

    init {
        this.methodName = methodName
    }

    override fun invoke(): String {
        return "Binding execution timeout after 500ms, methodName: " + methodName
    }
}
