/*
 * A clickable span that keeps the paint unchanged, so no link colour or underline is applied. On
 * tap it passes its link, extras and resolved biz to the handler registered for the widget.
 */
package com.lorvodex.dots.markdown

import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class DotsClickableSpan(
    val link: String,
    private val biz: DotsLinkHandler.Biz? = null,
    val extras: Map<String, Any>? = null
) : ClickableSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        // no-op
    }

    fun resolveBiz(): DotsLinkHandler.Biz {
        // An explicit biz wins. Otherwise the first Biz whose value equals the dqa_link_biz_type
        // parameter of a hierarchical link is used, and COMMON_LINK is the default.
        return biz ?: DotsLinkHandler.Biz.values().firstOrNull {
            Uri.parse(link).run { isHierarchical && getQueryParameter("dqa_link_biz_type") == it.value }
        } ?: DotsLinkHandler.Biz.COMMON_LINK
    }

    override fun onClick(widget: View) {
        val span = widget
        val handler = DotsLinkHandler.getHandler(span) ?: return
        val textView = span as? TextView ?: return
        handler.handle(textView, resolveBiz(), link, extras)
    }
}
