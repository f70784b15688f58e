/*
 * Formats a parent-directory creation failure during a template move; a null parentDir prints
 * literally as null in the message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import java.io.File

internal class MoveTemplateParentDirFailedLog(
    private val templateInfo: TemplateEntity,
    private val parentDir: File?
) :
    () -> String {
    override fun invoke() =
        "dsl move:父目录创建失败,${templateInfo.name}_${templateInfo.version}, parentDir=$parentDir"
}
