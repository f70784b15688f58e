/*
 * Decides whether a module/method call is turned off for a template, checking the wildcard "all"
 * entry before the template's own entry.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep

@Keep
data class TemplateDisableInvokeJsbConfig(val configs: List<TemplateDisableConfig> = emptyList()) {

    fun isDisabled(templateName: String, moduleName: String, methodName: String): Boolean {
        // Entries under the "all" template apply to every template.
        val allTemplateConfig = configs.firstOrNull { it.templateName == "all" }
        val isAllDisabled = allTemplateConfig?.let {
            it.disableList.any { item -> item.moduleName == moduleName && item.methodName == methodName }
        } ?: false
        if (isAllDisabled) {
            return true
        }
        // Only the first entry with this name counts, and a missing entry means the call is not
        // disabled. For example, "all" listing (a,b) returns true for (x,a,b), whatever x's own
        // list holds.
        val templateConfig = configs.firstOrNull { it.templateName == templateName } ?: return false
        return templateConfig.disableList.any { it.moduleName == moduleName && it.methodName == methodName }
    }
}
