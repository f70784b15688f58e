/*
 * Builds message text on each invoke, reading the wrapper's current bizType and marking it async
 * init.
 */
package com.lorvodex.android.xycanvas.kitt.js

class AsyncInitMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "DslJSRuntimeWrapper created for biz: ${wrapper.bizType} (async init)"
    }
}
