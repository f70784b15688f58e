/*
 * Clickable span for one rich tag. A click calls the lambda callback and then the legacy listener,
 * each only if it is set, and the span draws without an underline.
 */
package com.qualenex.diandian.bluelink.richtext.span

import android.text.style.ClickableSpan
import android.view.View

import com.qualenex.diandian.bean.richtag.IRichTagData

class BlueLinkClickSpan(
    private val richTag: IRichTagData,
    var onTagClick: ((IRichTagData) -> Unit)?
) : ClickableSpan() {

    var legacyListener: LegacyOnSpannableClickListener? = null
    /**
     * Type, content and deep link are read from the tag once, at construction.
     */
    private val richType: String? = richTag.richType
    private val richContent: String? = richTag.richContent
    private val deepLink: String? = richTag.deepLink

    override fun onClick(widget: View) {
        onTagClick?.invoke(richTag)
        legacyListener?.onSpannableClick(richTag, richType, richContent, deepLink)
    }

    override fun updateDrawState(ds: android.text.TextPaint) {
        ds.isUnderlineText = false
    }
}
