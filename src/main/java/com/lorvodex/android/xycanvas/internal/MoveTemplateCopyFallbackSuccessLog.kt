/*
 * Builds the message for a successful copy fallback while moving a template, tagged with
 * name_version and built only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class MoveTemplateCopyFallbackSuccessLog(private val templateInfo: TemplateEntity) :
    () -> String {
    override fun invoke() =
        "dsl move:copy fallback成功,${templateInfo.name}_${templateInfo.version}"
}
