package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds V8 release message text on each invoke from the wrapper's current bizType.
 */
class V8ReleasedMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "V8 Runtime released for biz: ${wrapper.bizType}"
    }
}
