package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds V8 forced-release message text on each invoke, reading the wrapper's bizType at call
 * time.
 */
class V8ForceReleasedMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "V8 Runtime force released for biz: ${wrapper.bizType}"
    }
}
