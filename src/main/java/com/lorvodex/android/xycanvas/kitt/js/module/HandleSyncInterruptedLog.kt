/*
 * Builds a log line for a sync binding that destroy interrupted, tagged with the method name
 * passed in.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class HandleSyncInterruptedLog(methodName: String) : () -> String {
    private val methodName: String

    init {
        this.methodName = methodName
    }

    override fun invoke(): String {
        return "Binding execution interrupted by destroy, methodName: " + methodName
    }
}
