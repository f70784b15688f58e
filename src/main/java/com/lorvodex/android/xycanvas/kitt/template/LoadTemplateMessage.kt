/*
 * Log-message supplier that returns its constructor string unchanged, so the text is set at
 * construction.
 */
package com.lorvodex.android.xycanvas.kitt.template

class LoadTemplateMessage(private val msg: String) : () -> String {
    override fun invoke(): String = msg
}
