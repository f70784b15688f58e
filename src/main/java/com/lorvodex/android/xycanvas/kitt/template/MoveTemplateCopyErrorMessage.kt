/*
 * Lazily builds a move-copy error log line as name_version followed by the copy exception's
 * message.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class MoveTemplateCopyErrorMessage(val templateInfo: DslTemplateInfo, val copyEx: Throwable) : () -> String {
    override fun invoke(): String {
        return "dsl move:copy异常," + templateInfo.name + "_" + templateInfo.version + ", error=" + copyEx.message
    }
}
