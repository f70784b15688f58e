/*
 * Lazy log message saying a move's source is missing, with the template's name_version and the
 * path that was checked.
 */
package com.lorvodex.android.xycanvas.kitt.template

class MoveTemplateSourceMissingMessage(
    private val templateInfo: DslTemplateInfo,
    private val templatePath: String,
) : () -> String {
    override fun invoke(): String = "dsl move:原文件不存在," +
            "${templateInfo.name}_${templateInfo.version}, path=$templatePath"
}
