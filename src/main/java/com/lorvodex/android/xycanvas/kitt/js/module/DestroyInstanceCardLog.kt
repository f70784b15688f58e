/*
 * Builds a log line that identifies a template card by its hash code, which is computed only when
 * the message is invoked.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard

internal class DestroyInstanceCardLog(jsCard: DslJSTemplateCard) : () -> String {
    private val jsCard: DslJSTemplateCard

    init {
        this.jsCard = jsCard
    }

    override fun invoke(): String {
        return "destroyInstance called for jsCard: " + jsCard.hashCode()
    }
}
