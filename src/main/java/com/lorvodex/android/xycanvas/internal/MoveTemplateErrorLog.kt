/*
 * Formats a general move-failure message with the template's name_version and the exception's
 * message, which prints as null when absent.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class MoveTemplateErrorLog(private val templateInfo: TemplateEntity, private val e: Throwable) : () -> String {
    override fun invoke() = "dsl move:移动异常,${templateInfo.name}_${templateInfo.version}, error=${e.message}"
}
