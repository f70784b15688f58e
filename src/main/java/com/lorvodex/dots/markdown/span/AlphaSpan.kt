/*
 * A character span that sets the text paint's alpha to `alpha` while drawing. At the default of 0,
 * the covered text is fully transparent.
 */
package com.lorvodex.dots.markdown.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

import com.lorvodex.robust.PatchProxy

/**
 * 透明度Span
 */
class AlphaSpan : CharacterStyle(), UpdateAppearance {
    var alpha = 0

    override fun updateDrawState(tp: TextPaint?) {
        if (PatchProxy.proxyVoid1Para(tp, this, AlphaSpan::class.java, 19137)) {
            return
        }
        tp?.alpha = alpha
    }
}
