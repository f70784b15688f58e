/*
 * Builds the message for a template move whose target already exists, reporting that the old file
 * is deleted, tagged name_version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity

internal class MoveTemplateTargetExistsLog(private val templateInfo: TemplateEntity) :
    () -> String {
    override fun invoke() =
        "dsl move:目标文件已经存在，删除旧文件,${templateInfo.name}_${templateInfo.version}"
}
