/*
 * Builds "<methodName>: rootView is not attached to window" each time it is invoked as a function.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class DslBindingXModuleRootViewNotAttachedMessage(
    private val methodName: String
) : () -> String {
    override fun invoke(): String = "$methodName: rootView is not attached to window"
}
