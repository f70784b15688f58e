/*
 * Holds an error text and returns it unchanged whenever invoked, as a log message supplier.
 */
package com.lorvodex.android.xycanvas.internal

class UnzipMd5CheckV2ErrorMessage(private val errMsg: String) : () -> String {
    override fun invoke(): String {
        return errMsg
    }
}
