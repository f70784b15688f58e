package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds V8 normal-release message text on each invoke, reading the wrapper's bizType at call
 * time.
 */
class V8ReleasedNormallyMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "V8 Runtime released normally for biz: ${wrapper.bizType}"
    }
}
