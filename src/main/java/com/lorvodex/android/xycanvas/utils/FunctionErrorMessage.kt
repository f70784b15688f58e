/*
 * Returns a prepared function error message unchanged, as a () -> String supplier.
 */
package com.lorvodex.android.xycanvas.utils

internal class FunctionErrorMessage(private val msg: String) : () -> String {
    override fun invoke(): String {
        return msg
    }
}
