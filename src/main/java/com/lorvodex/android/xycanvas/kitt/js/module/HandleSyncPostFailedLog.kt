/*
 * Builds a log line for a failed runnable post during a sync call, tagged with the given method
 * name.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class HandleSyncPostFailedLog(methodName: String) : () -> String {
    private val methodName: String

    init {
        this.methodName = methodName
    }

    override fun invoke(): String {
        return "Failed to post runnable, rootView might be detached, methodName: " + methodName
    }
}
