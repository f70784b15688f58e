package com.lorvodex.android.xycanvas.kitt.js


/** JS Handler 准备就绪失败 */
internal class JsHandlerPreparedErrorMessage(private val wrapper: DslJSRuntimeWrapper, private val e: Throwable): Function0<String> {
    /**
     * 返回 Handler 准备失败的错误消息
     * @return 包含业务类型和错误描述的消息
     */
    override fun invoke(): String =
        "Failed JS Handler in onLooperPrepared biz: ${wrapper.bizType}, error: ${e.message}"
}
