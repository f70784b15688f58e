/*
 * Builds destroy-failure text on each invoke from bizType and e.message; a null message appears as
 * the literal text null.
 */
package com.lorvodex.android.xycanvas.kitt.js

class JsRuntimeDestroyFailureMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val e: Throwable
) : () -> String {
    override fun invoke(): String {
        return "Failed to destroy JS Runtime for biz: ${wrapper.bizType}, error: ${e.message}"
    }
}
