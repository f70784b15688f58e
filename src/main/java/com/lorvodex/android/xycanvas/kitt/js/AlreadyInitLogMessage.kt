/*
 * Wraps the log text for a callback that registers after init already finished in a Function0, so
 * the string is built only when invoke runs.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * JS引擎状态回调日志：已初始化，立即通知
 */
class AlreadyInitLogMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val success: Boolean,
    private val errorCode: Int
) : Function0<String> {
    /**
     * Reads bizType from the wrapper when invoked, not when constructed.
     */
    override fun invoke(): String = "Init already completed for biz: ${wrapper.bizType}, immediately notifying: success=$success, errorCode=$errorCode"
}
