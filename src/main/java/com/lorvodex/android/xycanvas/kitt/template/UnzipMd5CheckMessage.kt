/*
 * Returns the given message text unchanged when invoked, for logging.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class UnzipMd5CheckMessage(val errMsg: String) : () -> String {
    override fun invoke(): String = errMsg
}
