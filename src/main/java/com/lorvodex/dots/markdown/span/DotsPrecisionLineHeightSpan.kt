/*
 * A line height span that widens or narrows each line's ascent and descent evenly so the line
 * spans `lineHeight` pixels.
 */
package com.lorvodex.dots.markdown.span

import android.graphics.Paint
import android.text.style.LineHeightSpan

import com.lorvodex.robust.PatchProxy

/**
 * 自定义行高
 */
class DotsPrecisionLineHeightSpan(private val lineHeight: Int) : LineHeightSpan {
    var savedAscent = 0
    var savedDescent = 0

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, v: Int, fm: Paint.FontMetricsInt?) {
        if (PatchProxy.proxyVoid(arrayOf(text, start, end, spanstartv, v, fm), this, DotsPrecisionLineHeightSpan::class.java, 19184)) {
            return
        }

        if (fm == null) {
            return
        }

        // Caches the first metrics it sees, so later calls start from the font's values and not
        // from an `fm` already adjusted.
        if (savedAscent == 0 && savedDescent == 0) {
            savedAscent = fm.ascent
            savedDescent = fm.descent
        }

        // For example, `lineHeight` 60 with ascent -40 and descent 10 gives a diff of 10, so
        // ascent becomes -45 and descent 15. An odd diff loses one pixel.
        val heightDiff = lineHeight - (savedDescent - savedAscent)
        val diffTop = heightDiff / 2

        fm.ascent = savedAscent - diffTop
        fm.descent = savedDescent + diffTop
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }
}
