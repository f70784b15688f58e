package com.lorvodex.android.xycanvas.kitt.js


/** V8/QuickJS 初始化入口信息 */
internal class V8InitStartMessage(private val wrapper: DslJSRuntimeWrapper) : Function0<String> {
    /**
     * 返回引擎初始化开始的标识消息
     * @return 包含业务类型的初始化标识消息
     */
    override fun invoke(): String = "JS Thread 引擎开始初始化(${wrapper.bizType})～"
}
