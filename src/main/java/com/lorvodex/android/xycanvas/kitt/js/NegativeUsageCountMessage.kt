/*
 * Builds, when invoked, a warning that a template usage count went negative.
 */
package com.lorvodex.android.xycanvas.kitt.js


/**
 * JS模板使用状态日志：负数警告
 */
class NegativeUsageCountMessage(
    private val wrapper: DslJSRuntimeWrapper
) : Function0<String> {
    /**
     * The text mentions a reset to 0, but this class changes nothing and only reports it.
     */
    override fun invoke(): String = "Template usage count became negative for biz: ${wrapper.bizType}, resetting to 0"
}
