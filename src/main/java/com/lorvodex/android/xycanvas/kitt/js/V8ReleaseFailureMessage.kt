package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds V8 release-failure text on each invoke from bizType and e.message; a null message appears
 * as null.
 */
class V8ReleaseFailureMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val e: Throwable
) : () -> String {
    override fun invoke(): String {
        return "Failed to release V8 Runtime for biz: ${wrapper.bizType}, error: ${e.message}"
    }
}
