/*
 * Lazily builds a log line reporting a template left incomplete after the move's copy fallback,
 * tagged name_version.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class MoveTemplateIncompleteFallbackMessage(val templateInfo: DslTemplateInfo) : () -> String {
    override fun invoke(): String {
        return "dsl move:copy fallback后模板不完整," + templateInfo.name + "_" + templateInfo.version
    }
}
