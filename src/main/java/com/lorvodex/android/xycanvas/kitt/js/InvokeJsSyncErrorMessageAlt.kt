/*
 * Second lazy log supplier returning the given error message unchanged.
 */
package com.lorvodex.android.xycanvas.kitt.js

class InvokeJsSyncErrorMessageAlt(private val errorMsg: String) : () -> String {
    override fun invoke(): String {
        return errorMsg
    }
}
