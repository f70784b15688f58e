package com.lorvodex.android.xycanvas.kitt.js


/** V8/QuickJS 初始化异常消息 */
internal class V8InitErrorMessage(private val wrapper: DslJSRuntimeWrapper, private val e: Throwable) : Function0<String> {
    /**
     * 返回异常信息
     * @return 包含业务类型和错误信息的异常描述字符串
     */
    override fun invoke(): String = "DSL KITT JS init异常(${wrapper.bizType})：error=${e.message}"
}
