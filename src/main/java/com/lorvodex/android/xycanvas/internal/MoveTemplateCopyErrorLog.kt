/*
 * Formats a copy-failure message for a template move, tagged name_version, appending the
 * exception's message, which prints as null when absent.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class MoveTemplateCopyErrorLog(
    private val templateInfo: TemplateEntity,
    private val copyEx: Throwable
) :
    () -> String {
    override fun invoke() =
        "dsl move:copy异常,${templateInfo.name}_${templateInfo.version}, error=${copyEx.message}"
}
