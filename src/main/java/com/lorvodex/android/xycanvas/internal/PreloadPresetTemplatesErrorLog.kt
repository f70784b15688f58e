/*
 * Formats a preset template preload failure with the params' presetPath and the exception's
 * message, which prints as null when absent.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams

internal class PreloadPresetTemplatesErrorLog(
    private val params: DslLoadTemplateParams,
    private val e: Throwable
) :
    () -> String {
    override fun invoke() =
        "preloadPresetTemplates异常：presetPath:${params.presetPath}, error:${e.message}"
}
