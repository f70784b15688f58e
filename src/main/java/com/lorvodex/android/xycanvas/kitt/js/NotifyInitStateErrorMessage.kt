package com.lorvodex.android.xycanvas.kitt.js


/** 通知初始化回调 - 异常捕获 */
internal class NotifyInitStateErrorMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val e: Throwable
) : Function0<String> {
    /**
     * 返回异常捕获消息
     */
    override fun invoke(): String =
        "JS引擎状态回调异常(biz=${wrapper.bizType}): ${e.message}"
}
