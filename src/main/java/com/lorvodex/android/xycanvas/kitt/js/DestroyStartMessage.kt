/*
 * Builds destroy-start message text on each invoke from the wrapper's current bizType.
 */
package com.lorvodex.android.xycanvas.kitt.js

class DestroyStartMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "Destroying JS Runtime for biz: ${wrapper.bizType}"
    }
}
