/*
 * Supplies a fixed log line reporting that the binding module was destroyed.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object DestroyInstanceDoneLog : () -> String {
    override fun invoke(): String {
        return "DslBindingXModule destroyed successfully"
    }
}
