/*
 * Lazily builds a move-failure log line as name_version plus the exception message.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class MoveTemplateErrorMessage(val templateInfo: DslTemplateInfo, val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "dsl move:移动异常," + templateInfo.name + "_" + templateInfo.version + ", error=" + e.message
    }
}
