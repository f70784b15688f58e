/*
 * A text span that reserves blank space of a fixed width and draws nothing. When font metrics are
 * supplied and the height is positive, it stretches the line's ascent and descent so the line is
 * at least that tall.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

internal class XYSparkBlankSpan(
    private val width: Int,
    private val height: Int
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null && height > 0) {
            val textMetrics = paint.fontMetricsInt
            val textHeight = textMetrics.descent - textMetrics.ascent
            val extra = height - textHeight
            if (extra > 0) {
                // The odd pixel goes below: a height of 41 over a text height of 30 gives 5 above
                // and 6 below.
                val topExtra = extra / 2
                val bottomExtra = extra - topExtra
                fm.ascent = textMetrics.ascent - topExtra
                fm.descent = textMetrics.descent + bottomExtra
                fm.top = fm.ascent
                fm.bottom = fm.descent
            } else {
                // A height at or below the text height keeps the paint's own metrics, so the span
                // never makes the line shorter.
                fm.ascent = textMetrics.ascent
                fm.descent = textMetrics.descent
                fm.top = textMetrics.top
                fm.bottom = textMetrics.bottom
            }
        }
        // A negative width is reported as 0.
        return width.coerceAtLeast(0)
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
        // 占位区域不绘制内容。
    }
}
