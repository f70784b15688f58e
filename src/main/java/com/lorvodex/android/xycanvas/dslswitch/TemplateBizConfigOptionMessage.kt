/*
 * Formats, only when invoked, a log line that names a template as name_version with a business
 * switch key and its option value.
 */
package com.lorvodex.android.xycanvas.dslswitch

import com.lorvodex.android.xycanvas.template.Template

internal class TemplateBizConfigOptionMessage(
    private val template: Template,
    private val bizSwitchKey: String,
    private val switchValue: TemplateOptOption
) : () -> String {
    override fun invoke(): String {
        return "templateId=${template.name}_${template.version} bizSwitchKey:$bizSwitchKey=$switchValue"
    }
}
