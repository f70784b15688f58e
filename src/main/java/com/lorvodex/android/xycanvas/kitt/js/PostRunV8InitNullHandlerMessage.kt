package com.lorvodex.android.xycanvas.kitt.js


/** 后台初始化提交判空 - jsHandler 为 null */
internal class PostRunV8InitNullHandlerMessage(private val wrapper: DslJSRuntimeWrapper) : Function0<String> {
    /**
     * 返回 Handler 为 null 的消息
     * @return 包含业务类型的提示消息
     */
    override fun invoke(): String = "initInner: JS Handler is null, add to pendingHandlerTasks for biz: ${wrapper.bizType}"
}
