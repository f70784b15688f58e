package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds template usage text on each invoke from the template name, the wrapper's current bizType
 * and the count fixed at construction.
 */
class TemplateUsageMessage(
    private val templateName: String,
    private val wrapper: DslJSRuntimeWrapper,
    private val count: Int
) : () -> String {
    override fun invoke(): String {
        return "Template '$templateName' started using biz: ${wrapper.bizType}, total usage: $count"
    }
}
