/*
 * Builds a log line for a sync call that found no root view, tagged with the given method name.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class HandleSyncNoRootLog(methodName: String) : () -> String {
    private val methodName: String

    init {
        this.methodName = methodName
    }

    override fun invoke(): String {
        return "rootView is null, methodName: " + methodName
    }
}
