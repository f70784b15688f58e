/*
 * Draws a bullet marker in the leading margin at the start of each list item and indents the
 * item's text by a margin that grows with nesting level. getLeadingMargin reserves the space, and
 * drawLeadingMargin draws a filled or stroked circle or a filled square there, centred on the text
 * height. Drawing reuses the shared objects in SpanObjectsPool. On Android 7.0 and 7.1 a separate
 * formula computes the horizontal position.
 */
package com.lorvodex.redview.textspan

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import com.lorvodex.redview.ColorSet
import kotlin.math.max
import kotlin.math.min

/**
 * 无序列表标记
 */
class BulletListItemSpan(
        val bulletType: Int = 0,
        private val bulletSize: Int = 0,
        private val bulletGap: Int = 0,
        private val textIndent: Int = 0,
        private val bulletColorSet: ColorSet = ColorSet(0),
        private val filled: Boolean = false,
        val nestingLevel: Int = 0
) : LeadingMarginSpan {

    companion object {
        /**
         * Computed once when the class loads; selects which horizontal formula drawLeadingMargin
         * uses.
         */
        private val isAndroidN = Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // First and later lines get the same margin, so wrapped lines line up with the first.
        // Example: bulletSize 6, bulletGap 4, textIndent 10, nestingLevel 1 gives 20 * 2 = 40.
        return (bulletSize + bulletGap + textIndent) * (nestingLevel + 1)
    }

    override fun drawLeadingMargin(c: Canvas?, p: Paint?, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?) {
        (text as? Spanned)?.let {
            // 只在该ListItemSpan的开头进行绘制
            if (c != null && p != null && layout != null && first && it.getSpanStart(this) == start) {
                // The shared paint is overwritten from p on every call, so the caller's paint
                // itself is left unchanged.
                val paint = SpanObjectsPool.paint.also { it.set(p) }
                paint.color = bulletColorSet.resolveColor()
                val count = c.save()
                try {
                    val defaultLeadingMargin = getLeadingMargin(false)
                    var l: Int
                    var r: Int
                    if (isAndroidN) {
                        val lineFix = if (dir < 0) x - (layout.width - defaultLeadingMargin * bulletType)
                        else defaultLeadingMargin * bulletType - x

                        // indent is the width taken by the outer nesting levels. The bullet starts
                        // bulletGap past that indent and extends bulletSize in the text direction.
                        // min and max put l and r in order when dir is negative.
                        val indent = (bulletSize + bulletGap + textIndent) * nestingLevel
                        val left = x + dir * (indent + bulletGap)
                        val right = left + dir * bulletSize
                        l = min(left, right)
                        r = max(left, right)
                        l += lineFix * dir
                        r += lineFix * dir
                    } else {
                        // Left to right: start after the outer levels' indent. Right to left: step
                        // back from x by the whole margin. Both cases then add bulletGap.
                        l = (if (dir > 0) x + (bulletSize + bulletGap + textIndent) * nestingLevel
                        else x - defaultLeadingMargin) + bulletGap
                        r = l + bulletSize
                    }
                    // ascent is negative, so half of ascent plus descent is the offset from the
                    // baseline to the middle of the text. Example: ascent -20 and descent 6 give
                    // -7 + 0.5 = -6.5, which toInt truncates to -6.
                    val centerY = baseline + (0.5F + (paint.ascent() + paint.descent()) / 2).toInt()
                    val topY = centerY - bulletSize / 2
                    val bottomY = topY + bulletSize
                    // Unfilled types other than 0 and 1 draw a filled square. Every other case
                    // draws an oval, filled when filled is true or the type is 0, and stroked
                    // otherwise.
                    if (!filled && bulletType != 0 && bulletType != 1) {
                        SpanObjectsPool.rect.set(l, topY, r, bottomY)
                        paint.style = Paint.Style.FILL
                        c.drawRect(SpanObjectsPool.rect, paint)
                    } else {
                        SpanObjectsPool.rectF.set(l.toFloat(), topY.toFloat(), r.toFloat(), bottomY.toFloat())
                        paint.style = if (filled || bulletType == 0) Paint.Style.FILL else Paint.Style.STROKE
                        c.drawOval(SpanObjectsPool.rectF, paint)
                    }
                } finally {
                    // Restoring in finally undoes the save even if drawing throws.
                    c.restoreToCount(count)
                }
            }
        }
    }

}
