package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResult

/** native 方法调用结果序列化消息生成器 */
internal class InvokeNativeResultMessage(
    private val wrapper: DslJSRuntimeWrapper,
    private val data: DslModuleResult
) : Function0<String> {

    /**
     * 序列化 native 调用结果并生成日志消息
     * @return 包含序列化结果的消息字符串
     */
    override fun invoke(): String = "parse result is ${wrapper.gson.toJson(data)}"
}
