/*
 * Supplies the log text announcing a fallback attempt after the template was not found, listing
 * name, version and versionFallback as key=value pairs separated by spaces.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams


/**
 * loadTemplateInternal: 未找到模板，尝试兜底加载
 */
internal class LoadTemplateInternalFallbackMessage(
    private val params: UnifiedTemplateLoadParams
) : Function0<String> {
    override fun invoke(): String =
        "loadTemplateInternal: template not found, try fallback name=${params.name} version=${params.version} versionFallback=${params.versionFallback}"
}
