package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds text reporting lingering V8 objects and a forced release, reading the wrapper's bizType
 * on each invoke.
 */
class V8LingeringObjectsMessage(
    private val wrapper: DslJSRuntimeWrapper
) : () -> String {
    override fun invoke(): String {
        return "V8 Runtime has lingering objects, force releasing for biz: ${wrapper.bizType}"
    }
}
