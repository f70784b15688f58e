/*
 * Draws its text and then a line in its own colour across the middle of the glyphs, taking the
 * width the text measures with the given paint.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

class XYSparkColoredStrikethroughSpan(val color: Int) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?,
    ): Int {
        return text?.let { paint.measureText(it, start, end).roundToInt() } ?: 0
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
        paint: Paint,
    ) {
        text ?: return
        val baseline = y.toFloat()
        canvas.drawText(text, start, end, x, baseline, paint)

        val strikePaint = Paint(paint).apply {
            color = this@XYSparkColoredStrikethroughSpan.color
            // The paint is copied so the caller's paint is unchanged; the thickness is one
            // fifteenth of the text size, for example 2px for 30px text.
            strokeWidth = paint.textSize / 15f
        }

        // Ascent is negative, so this is the midpoint between ascent and descent: with ascent -28
        // and descent 8 the line sits at baseline - 10.
        val overline = baseline + (paint.ascent() + paint.descent()) / 2f
        canvas.drawLine(x, overline, x + paint.measureText(text, start, end), overline, strikePaint)
    }
}
