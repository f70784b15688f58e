/*
 * Joins the template name and the throwable message with an underscore, e.g. "loadTemplate
 * error:card_timeout".
 */
package com.lorvodex.android.xycanvas.dslengine

internal class LoadTemplateErrorMessage(
    private val templateName: String,
    private val e: Throwable
) : () -> String {

    override fun invoke() = "loadTemplate error:$templateName" + "_" + "${e.message}"
}
