/*
 * Takes zero width and draws nothing. Its only effect is to push the line's descent and bottom
 * down by the given spacing, which leaves a gap below that line.
 */
package com.lorvodex.xhstheme.view.texttoken.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * 段落间距span
 * spacing 段落间距
 * */
class ParagraphSpacingSpan(private val spacing: Int) : ReplacementSpan() {
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm can be null, and a spacing of zero or less leaves the metrics untouched.
        if (fm != null && spacing > 0) {
            fm.descent += spacing
            fm.bottom += spacing
        }
        // A width of 0 means the replaced text takes no horizontal space.
        return 0
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // draws nothing; the span only adds spacing below the line
    }
}
