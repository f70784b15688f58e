/*
 * Lazy log supplier that returns the given error message unchanged.
 */
package com.lorvodex.android.xycanvas.kitt.js

class InvokeJsSyncErrorMessage(private val errorMsg: String) : () -> String {
    override fun invoke(): String {
        return errorMsg
    }
}
