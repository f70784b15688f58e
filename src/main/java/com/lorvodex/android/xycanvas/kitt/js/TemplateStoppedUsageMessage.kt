/*
 * Builds a log line, on demand, saying a template stopped using a biz runtime.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * JS模板使用状态日志：停止使用
 */
class TemplateStoppedUsageMessage(
    private val templateName: String,
    private val wrapper: DslJSRuntimeWrapper,
    private val count: Int
) : Function0<String> {
    /**
     * The count is fixed at construction, while bizType is read at invoke time.
     */
    override fun invoke(): String = "Template '$templateName' stopped using biz: ${wrapper.bizType}, remaining usage: $count"
}
