/*
 * Returns the captured text unchanged, so a ready string can be passed as a () -> String.
 */
package com.lorvodex.android.xycanvas.internal

internal class DownloadTemplateMessage(private val msg: String) : () -> String {
    override fun invoke(): String = msg
}
