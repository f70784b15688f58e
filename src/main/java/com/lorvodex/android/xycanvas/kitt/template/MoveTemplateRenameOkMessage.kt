/*
 * Lazy log message for a successful renameTo during a move, tagged with the template's
 * name_version.
 */
package com.lorvodex.android.xycanvas.kitt.template

class MoveTemplateRenameOkMessage(
    private val templateInfo: DslTemplateInfo,
) : () -> String {
    override fun invoke(): String = "dsl move:renameTo成功," +
            "${templateInfo.name}_${templateInfo.version}"
}
