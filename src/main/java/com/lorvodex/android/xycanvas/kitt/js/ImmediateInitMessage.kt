/*
 * Builds message text on each invoke, reading the wrapper's current bizType and marking it
 * immediate init.
 */
package com.lorvodex.android.xycanvas.kitt.js

class ImmediateInitMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "DslJSRuntimeWrapper created for biz: ${wrapper.bizType} (immediate init)"
    }
}
