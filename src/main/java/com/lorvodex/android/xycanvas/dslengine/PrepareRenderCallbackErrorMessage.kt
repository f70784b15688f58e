/*
 * Error text for a throwable from a prepareRender callback, naming the card's template as
 * name_version_ followed by the exception message.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard

internal class PrepareRenderCallbackErrorMessage(
    private val jsCard: DslJSTemplateCard,
    private val e: Throwable
) : () -> String {

    override fun invoke() = "prepareRender callback异常：" + "${jsCard.template.name}_${jsCard.template.version}_" + "${e.message}"
}
