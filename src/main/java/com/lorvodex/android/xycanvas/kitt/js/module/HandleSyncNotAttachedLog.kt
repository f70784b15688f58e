/*
 * Builds a log line for a sync call whose root view is not attached to a window, tagged with the
 * method name.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class HandleSyncNotAttachedLog(methodName: String) : () -> String {
    private val methodName: String

    init {
        this.methodName = methodName
    }

    override fun invoke(): String {
        return "rootView is not attached to window, methodName: " + methodName
    }
}
