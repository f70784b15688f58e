package com.lorvodex.android.xycanvas.kitt.js


/** 通知初始化回调 - 状态日志 */
internal class NotifyInitStateMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val success: Boolean,
    private val errorCode: Int,
    private val activeCallbacks: List<Function4<Boolean, Int, String, Int, Unit>>
) : Function0<String> {
    /**
     * 返回状态日志消息
     */
    override fun invoke(): String =
        "notifyInitStateCallbacks for biz: ${wrapper.bizType}, success=$success, errorCode=$errorCode, activeCallbacks=${activeCallbacks.size}"
}
