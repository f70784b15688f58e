/*
 * Log-message supplier that returns the error text it was built with, unchanged.
 */
package com.lorvodex.android.xycanvas.kitt.template

class LoadTemplateErrorMessage(private val errorMsg: String) : () -> String {
    override fun invoke(): String = errorMsg
}
