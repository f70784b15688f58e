/*
 * Builds the message for a template whose copy fallback during a move left it incomplete, tagged
 * with name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class MoveTemplateCopyFallbackIncompleteLog(private val templateInfo: TemplateEntity) :
    () -> String {
    override fun invoke() =
        "dsl move:copy fallback后模板不完整,${templateInfo.name}_${templateInfo.version}"
}
