/*
 * Builds the message for a template move whose renameTo succeeded, tagged with the template's
 * name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class MoveTemplateRenameSuccessLog(private val templateInfo: TemplateEntity) :
    () -> String {
    override fun invoke() = "dsl move:renameTo成功,${templateInfo.name}_${templateInfo.version}"
}
