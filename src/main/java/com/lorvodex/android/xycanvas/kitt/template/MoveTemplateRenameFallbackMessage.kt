/*
 * Lazy log message saying renameTo failed and a copy fallback is attempted, tagged name_version.
 */
package com.lorvodex.android.xycanvas.kitt.template

class MoveTemplateRenameFallbackMessage(
    private val templateInfo: DslTemplateInfo,
) : () -> String {
    override fun invoke(): String = "dsl move:renameTo失败，尝试copy fallback," +
            "${templateInfo.name}_${templateInfo.version}"
}
