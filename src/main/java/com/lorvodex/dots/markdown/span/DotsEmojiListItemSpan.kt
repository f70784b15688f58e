/*
 * A leading margin span that reserves space at the start of a list item and draws an emoji in that
 * space on the item's first line. `measureEmojiSpans` must run on the text before layout and
 * drawing. It fills each span's cached emoji width, which `getLeadingMargin` and the right-to-left
 * position in `drawLeadingMargin` both read; until it runs, that width is 0.
 */
package com.lorvodex.dots.markdown.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.widget.TextView

import com.lorvodex.redview.textspan.SpanObjectsPool
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhstheme.utils.TypefaceUtils

/**
 * Emoji 列表项的 LeadingMarginSpan
 * 在首行的前导边距中绘制 emoji
 *
 * @param emoji emoji 字符
 * @param indent emoji 前面的固定间距(像素)
 * @param gap emoji 和文字之间的间距(像素)
 */
class DotsEmojiListItemSpan(
        private val emoji: CharSequence,
        private val indent: Int = 0,
        private val gap: Int = 0
) : LeadingMarginSpan
{

    // 缓存 emoji 的宽度
    private var emojiWidth = 0

    companion object {
        /**
         * 测量 emoji 宽度（在 onDraw 之前调用）
         */
        fun measureEmojiSpans(textView: TextView, text: CharSequence) {
            if (PatchProxy.proxyVoid2Para(textView, text, this, DotsEmojiListItemSpan.Companion::class.java, 19151)) {
                return
            }
            // Plain text cannot carry spans, so there is nothing to measure.
            if (text !is Spanned) return
            val spans =
                    text.getSpans(0, text.length, DotsEmojiListItemSpan::class.java)

            if (spans != null) {
                val paint: TextPaint = textView.paint
                // Measures with the same typeface that `drawLeadingMargin` uses, so the width
                // reserved matches the glyph that is drawn.
                paint.typeface = TypefaceUtils.g(textView.context)
                // Rounds each width to the nearest pixel; for example, 39.6 becomes 40.
                spans.forEach { span ->
                    span.emojiWidth =
                            (paint.measureText(span.emoji, 0, span.emoji.length) + 0.5f).toInt()
                }
            }
        }
    }

    override fun drawLeadingMargin(
        canvas: Canvas?,
        paint: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        if (PatchProxy.proxyVoid(arrayOf(canvas, paint, x, dir, top, baseline, bottom, text, start, end, first, layout), this, DotsEmojiListItemSpan::class.java, 19167)) {
            return
        }
        if (canvas == null) return
        if (paint == null) return

        // 只在第一行绘制 emoji
        if (!first) return

        // 检查当前行是否包含这个 span
        val spanned = text as? Spanned
        // Lines after the span's start are skipped, so the emoji is drawn once, on the line where
        // the span begins. A null text gives a null start, which also returns.
        if (spanned?.getSpanStart(this) != start) return

        // Writes to the shared pooled paint, copied from the incoming paint, so the layout's own
        // paint is not changed.
        val textPaint = SpanObjectsPool.textPaint.apply {
            set(paint)
            typeface = TypefaceUtils.g(XYUtilsCenter.d())
        }

        // 根据布局方向计算 emoji 的起始位置
        val emojiX = if (dir > 0) {
            // Left to right: with x 0 and indent 8, the emoji starts at 8.
            x + indent
        } else {
            // Right to left: with x 1080, width 40 and indent 8, the emoji starts at 1032.
            x - emojiWidth - indent
        }

        // The appended non-breaking space is drawn but is not counted in `emojiWidth`.
        canvas.drawText("$emoji\u00A0", emojiX.toFloat(), baseline.toFloat(), textPaint)
    }

    override fun getLeadingMargin(first: Boolean): Int {
        val patchProxyResult = PatchProxy.proxy1Para(first, this, DotsEmojiListItemSpan::class.java, 19166)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // The same margin applies to every line, so wrapped lines line up with the first line's
        // text. For example, width 40, indent 8 and gap 12 give 60.
        return emojiWidth + indent + gap
    }
}
