/*
 * Appends text pieces one after another to a single SpannableStringBuilder and attaches the given
 * spans to exactly the characters just appended. The position field tracks the end of the text, so
 * each span's range starts where the previous piece ended. SPAN_EXCLUSIVE_EXCLUSIVE keeps later
 * appends from extending earlier spans.
 */
package com.lorvodex.android.xycanvas.span

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ParagraphStyle

class CanvasSpannableBuilder {
    private val spannableBuilder = SpannableStringBuilder()
    /**
     * Equals the builder's length as long as text is only added through these append methods.
     */
    private var position = 0  // 当前文本插入位置

    fun append(content: String, span: CharacterStyle): SpannableStringBuilder {
        val length = content.length
        spannableBuilder.append(content)
        spannableBuilder.setSpan(span, position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        position += length
        return spannableBuilder
    }

    fun append(content: String, span: ParagraphStyle): SpannableStringBuilder {
        val length = content.length
        spannableBuilder.append(content)
        spannableBuilder.setSpan(span, position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        position += length
        return spannableBuilder
    }

    fun append(content: String, spanList: List<CharacterStyle>,
               lineSpan: CanvasSpanParser.LineHeightTextSpan?): SpannableStringBuilder {
        val length = content.length
        spannableBuilder.append(content)

        lineSpan?.let {
            spannableBuilder.setSpan(it, position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        for (span in spanList) {
            spannableBuilder.setSpan(span, position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        position += length
        return spannableBuilder
    }

    /**
     * Returns the live builder, not a copy, so later appends still show in it.
     */
    fun getCharSequence(): SpannableStringBuilder {
        return spannableBuilder
    }
}
