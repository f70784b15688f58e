package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds destroy-success message text on each invoke, reading the wrapper's bizType at call time.
 */
class JsRuntimeDestroyedMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "JS Runtime destroyed successfully for biz: ${wrapper.bizType}"
    }
}
