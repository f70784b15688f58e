/*
 * Log message, built only when invoked, saying an existing move target is deleted, tagged
 * name_version.
 */
package com.lorvodex.android.xycanvas.kitt.template

class MoveTemplateDeleteOldMessage(
    private val templateInfo: DslTemplateInfo,
) : () -> String {
    override fun invoke(): String = "dsl move:目标文件已经存在，删除旧文件," +
            "${templateInfo.name}_${templateInfo.version}"
}
