/*
 * Singleton supplier of a fixed log message for a loadTemplate failure with a null entity.
 */
package com.lorvodex.android.xycanvas.kitt.template

object LoadTemplateFailedMessage : () -> String {
    override fun invoke(): String = "DslTemplateManager:loadTemplate失败，entity=null"
}
