package com.lorvodex.android.xycanvas.kitt.js


/**
 * V8运行状态日志：已在运行
 */
class V8AlreadyRunningMessage(
    private val wrapper: DslJSRuntimeWrapper
) : Function0<String> {
    /**
     * Builds the text lazily from wrapper.bizType; nothing else is checked.
     */
    override fun invoke(): String = "V8 already running for biz: ${wrapper.bizType}"
}
