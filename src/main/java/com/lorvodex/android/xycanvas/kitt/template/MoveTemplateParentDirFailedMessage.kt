/*
 * Lazy log message for a failed parent-directory creation during a move, including the template's
 * name_version and the parent directory path.
 */
package com.lorvodex.android.xycanvas.kitt.template

import java.io.File

class MoveTemplateParentDirFailedMessage(
    private val templateInfo: DslTemplateInfo,
    private val parentDir: File,
) : () -> String {
    override fun invoke(): String = "dsl move:父目录创建失败," +
            "${templateInfo.name}_${templateInfo.version}, parentDir=$parentDir"
}
