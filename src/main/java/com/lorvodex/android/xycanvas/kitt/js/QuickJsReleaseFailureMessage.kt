package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds release-failure text on each invoke from bizType and e.message; a null message appears as
 * the literal text null.
 */
class QuickJsReleaseFailureMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val e: Exception
) : () -> String {
    override fun invoke(): String {
        return "Failed to release QuickJS Runtime for biz: ${wrapper.bizType}, error: ${e.message}"
    }
}
