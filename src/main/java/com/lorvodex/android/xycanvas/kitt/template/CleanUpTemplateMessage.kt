/*
 * Lazily builds a template cleanup log line from the given key.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class CleanUpTemplateMessage(val key: String) : () -> String {
    override fun invoke(): String = "模板CleanUp:" + key
}
