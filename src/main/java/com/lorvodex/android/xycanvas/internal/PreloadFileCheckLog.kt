/*
 * Builds, on invoke, a log line for preload and file-check handling.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams

private class PreloadFileCheckLog(
    private val template: Template,
    private val params: UnifiedTemplateLoadParams,
    private val needFileCheck: Boolean
) : () -> String {
    override fun invoke(): String {
        // Uses name_version, the preload strategy from the params and whether a completeness check
        // is needed.
        return "handlePreloadAndFileCheck: ${template.name}_${template.version} " +
            "preload=${params.preloadStrategy} checkFileComplete=$needFileCheck"
    }
}
