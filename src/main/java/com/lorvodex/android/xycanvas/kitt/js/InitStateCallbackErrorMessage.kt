/*
 * Supplies, on demand, a log line for an exception thrown by an init-state callback, tagged with
 * the wrapper's biz.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * JS引擎状态回调日志：回调异常
 */
class InitStateCallbackErrorMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val e: Throwable
) : Function0<String> {
    /**
     * A null exception message is rendered as "null" by the string template.
     */
    override fun invoke(): String = "JS引擎状态回调异常(biz=${wrapper.bizType}): ${e.message}"
}
