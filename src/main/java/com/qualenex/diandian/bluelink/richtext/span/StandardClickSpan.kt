package com.qualenex.diandian.bluelink.richtext.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.entity.HashTag
import com.qualenex.diandian.bluelink.richtext.parser.base.AbstractRichParser
import com.qualenex.diandian.bluelink.richtext.parser.base.OnSpannableClickListener

/**
 * Clickable span without an underline whose parser, listener and tag data are assigned after
 * construction. A click forwards these, with the clicked view and the tag's type and content, to
 * the listener's onTagClick.
 */
class StandardClickSpan : ClickableSpan() {
    var parser: AbstractRichParser? = null
    var listener: OnSpannableClickListener<out AbstractRichParser>? = null
    var tagData: IRichTagData? = null

    override fun onClick(widget: View) {
        // The unchecked cast lets onTagClick take the stored parser despite the listener's out
        // projection; if the listener is null, the click does nothing.
        @Suppress("UNCHECKED_CAST")
        val typedListener = listener as? OnSpannableClickListener<AbstractRichParser>
        // hashTag is null unless tagData is actually a HashTag.
        val hashTag = tagData as? HashTag

        typedListener?.onTagClick(
            widget,
            parser,
            tagData?.richType,
            tagData?.richContent,
            hashTag
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
