/*
 * Forces each covered line to a fixed pixel height by moving the font metrics around the text,
 * keeping the glyphs centered. Which arithmetic runs depends on TextTokenCustomView.isEnabled().
 */
package com.lorvodex.xhstheme.view.texttoken.util

import android.graphics.Paint
import android.text.style.LineHeightSpan
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

class TextTokenLineHeightSpan(val lineHeight: Int) : LineHeightSpan {

    override fun chooseHeight(
        text: CharSequence?,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt?
    ) {
        if (fm != null) {
            if (TextTokenCustomView.isEnabled()) {
                val d = fm.descent
                val a = fm.ascent

                val origin = d - a //总高度
                // Offset can be negative, which shrinks the line. For example, origin 30 and
                // lineHeight 37 give top 3 and bottom 1, so ascent moves up 3 and descent moves
                // down 4.
                val offset = lineHeight - origin
                val top = offset / 2
                val bottom = offset % 2
                val newA = a - top
                val newD = d + bottom + top

                // The clamp keeps top no lower than the new ascent and bottom no higher than the
                // new descent.
                fm.top = Math.min(fm.top - top, newA)
                fm.bottom = Math.max(fm.bottom + bottom + top, newD)
                fm.ascent = newA
                fm.descent = newD
            } else {
                // trying to align line Center
                val originHeight = fm.descent - fm.ascent
                val offset: Int = (lineHeight - originHeight) / 2
                val bottomOffset = (lineHeight - originHeight) % 2
                // Unlike the branch above, top and bottom move here without any clamp.
                fm.top -= offset
                fm.bottom += bottomOffset + offset
                fm.ascent -= offset
                fm.descent += bottomOffset + offset
            }
        }
    }
}
