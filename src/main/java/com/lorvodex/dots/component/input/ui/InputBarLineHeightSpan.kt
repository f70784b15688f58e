/*
 * Forces each line the span covers to targetHeight pixels by rewriting the font metrics Android
 * passes in, padding ascent and descent around the glyphs. The first non-zero metrics seen are
 * cached and reused on later calls, so repeated layout passes start from the same base and do not
 * compound the padding.
 */
package com.lorvodex.dots.component.input.ui

import android.graphics.Paint
import android.text.style.LineHeightSpan

class InputBarLineHeightSpan(private val targetHeight: Int) : LineHeightSpan {

    private var originalAscent = 0
    private var originalDescent = 0

    override fun chooseHeight(
        text: CharSequence?,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt?
    ) {
        if (fm == null) return

        // Store original metrics
        if (originalAscent == 0 && originalDescent == 0) {
            originalAscent = fm.ascent
            originalDescent = fm.descent
        }

        // Calculate space needed to reach targetHeight from the original metrics
        val originalHeight = originalDescent - originalAscent
        // Worked example: ascent -40, descent 10, target 64 gives original 50 and extra 14, split
        // 7 and 7, so ascent -47 and descent 17. With extra 15 the split is 7 and 8. A target
        // below the original height gives negative extra, which shrinks the line.
        val additionalHeight = targetHeight - originalHeight

        // Distribute extra height symmetrically
        val topPadding = additionalHeight / 2
        val bottomPadding = additionalHeight - topPadding // Handle odd numbers

        fm.ascent = originalAscent - topPadding
        fm.descent = originalDescent + bottomPadding
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }
}
