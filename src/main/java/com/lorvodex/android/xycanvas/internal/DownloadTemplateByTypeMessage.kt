/*
 * Wraps already formatted text so it can be passed wherever a message function is expected.
 */
package com.lorvodex.android.xycanvas.internal

internal class DownloadTemplateByTypeMessage(
    private val msg: String
) : () -> String {
    override fun invoke(): String = msg
}
