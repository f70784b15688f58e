/*
 * Forces each line the span covers to one fixed height by editing, in place, the font metrics that
 * chooseHeight receives.
 */
package com.lorvodex.commercial.beehive.view

import android.graphics.Paint
import android.text.style.LineHeightSpan
import com.lorvodex.robust.PatchProxy

class FixedLineHeightSpan(private val lineHeight: Int) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence?,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt
    ) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(text, start, end, spanstartv, v, fm), this, FixedLineHeightSpan::class.java, 951)) {
            return
        }
        // Spread the height difference over ascent and descent so the text stays centered.
        val currentHeight = fm.descent - fm.ascent
        // With ascent -20, descent 5 and lineHeight 30, diff is 5 and splits as top 2 and bottom
        // 3, giving ascent -22 and descent 8. A negative diff shrinks the line the same way.
        val diff = lineHeight - currentHeight
        val top = diff / 2
        val bottom = diff - top
        fm.ascent -= top
        fm.descent += bottom
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }
}
