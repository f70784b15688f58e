/*
 * Singleton supplier of a fixed log message for a hasTemplate failure with a null entity.
 */
package com.lorvodex.android.xycanvas.kitt.template

object HasTemplateErrorMessage : () -> String {
    override fun invoke(): String = "DslTemplateManager:hasTemplate失败，entity=null"
}
