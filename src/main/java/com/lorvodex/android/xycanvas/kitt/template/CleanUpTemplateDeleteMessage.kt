/*
 * Lazily builds a log line naming a template path that cleanup marked for deletion.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class CleanUpTemplateDeleteMessage(val path: String) : () -> String {
    override fun invoke(): String = "cleanup模版标记删除：$path"
}
