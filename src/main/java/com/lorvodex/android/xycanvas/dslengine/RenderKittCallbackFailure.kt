package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard

/**
 * Log text for a render-kitt callback that threw; names the template of the JS card.
 */
internal class RenderKittCallbackFailure(private val jsCard: DslJSTemplateCard, private val throwable: Throwable) : () -> String {
    override fun invoke(): String =
        "renderKitt callback异常：${jsCard.template.name}_${jsCard.template.version}, msg=${throwable.message}"
}
