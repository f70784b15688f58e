/*
 * Returns the given error text unchanged each time it is invoked, as a log message supplier.
 */
package com.lorvodex.android.xycanvas.internal

class UnzipMd5CheckErrorMessage(private val errMsg: String) : () -> String {
    override fun invoke(): String {
        return errMsg
    }
}
