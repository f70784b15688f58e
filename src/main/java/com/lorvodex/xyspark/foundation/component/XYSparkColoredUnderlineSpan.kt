/*
 * Draws its text and then an underline in its own colour, taking the width the text measures with
 * the given paint.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

class XYSparkColoredUnderlineSpan(val color: Int) : ReplacementSpan() {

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

        val underlinePaint = Paint(paint).apply {
            color = this@XYSparkColoredUnderlineSpan.color
            // The paint is copied so the caller's paint is unchanged; the thickness is the text
            // size divided by 15, for example 2px for 30px text.
            strokeWidth = paint.textSize / 15f
        }

        // Halfway between the baseline and the descent line: with descent 8 the underline sits 4px
        // below the baseline.
        val underlineY = baseline + paint.descent() / 2f
        canvas.drawLine(x, underlineY, x + paint.measureText(text, start, end), underlineY, underlinePaint)
    }
}
