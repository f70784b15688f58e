/*
 * Builds "<methodName>: rootView is null" each time it is invoked as a function.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class DslBindingXModuleRootViewNullMessage(
    private val methodName: String
) : () -> String {
    override fun invoke(): String = "$methodName: rootView is null"
}
