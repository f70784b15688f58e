package com.lorvodex.android.xycanvas.kitt.js

/**
 * A new string is built each call, using bizType as it stands then.
 */
class CheckAndInitMessage(private val wrapper: DslJSRuntimeWrapper) : () -> String {
    override fun invoke(): String {
        return "template----checkAndInit for biz: ${wrapper.bizType}"
    }
}
