/*
 * Lazily builds a log line reporting that a template move's copy fallback succeeded, tagged
 * name_version.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class MoveTemplateCopyFallbackMessage(val templateInfo: DslTemplateInfo) : () -> String {
    override fun invoke(): String {
        return "dsl move:copy fallback成功," + templateInfo.name + "_" + templateInfo.version
    }
}
