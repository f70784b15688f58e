package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds QuickJS normal-release message text on each invoke, reading the wrapper's bizType at call
 * time.
 */
class QuickJsReleasedNormallyMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "QuickJS Runtime released normally for biz: ${wrapper.bizType}"
    }
}
