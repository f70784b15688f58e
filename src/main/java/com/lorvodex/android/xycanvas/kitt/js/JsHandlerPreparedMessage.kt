package com.lorvodex.android.xycanvas.kitt.js


/** JS Handler 已准备就绪 */
internal class JsHandlerPreparedMessage(private val wrapper: DslJSRuntimeWrapper) : Function0<String> {
    /**
     * 获取 Handler 准备状态的消息
     * @return 包含业务类型的准备状态消息字符串
     */
    override fun invoke(): String = "JS Handler initialized in onLooperPrepared for biz: ${wrapper.bizType}"
}
