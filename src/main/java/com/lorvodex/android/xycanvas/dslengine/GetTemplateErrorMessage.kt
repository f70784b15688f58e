/*
 * Reports a failed template fetch with the template name, assets path and throwable message. The
 * message prints as "null" when the throwable has none.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class GetTemplateErrorMessage(
    private val templateName: String,
    private val assetsPath: String,
    private val e: Throwable
) : () -> String {

    override fun invoke() = "getTamplate异常|templateName=$templateName,assetsPath=$assetsPath|errorMsg=" +
            "${e.message}"
}
