/*
 * Draws its text range with the given paint and then a line of the chosen color and width under
 * that text. The paint is shared, so its color, style and stroke are saved and then restored
 * afterwards.
 */
package com.qualenex.diandian.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class MarkUnderlineSpan : ReplacementSpan() {

    var underlineColor: Int = 0
    var underlineOffset: Float = 0f
    var lineWidth: Float = 0f

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm is left unchanged, so line height comes from the surrounding text.
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val oldColor = paint.color
        val oldStyle = paint.style
        val oldStroke = paint.strokeWidth

        // 画这一段的文字
        canvas.drawText(text, start, end, x, y.toFloat(), paint)

        // 画下面线
        paint.color = underlineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth

        val width = paint.measureText(text, start, end)
        // The line sits below the font's bottom, e.g. baseline 100, bottom 8 and offset 4 put it
        // at 112.
        val lineY = y + paint.fontMetrics.bottom + underlineOffset
        canvas.drawLine(x, lineY, x + width, lineY, paint)

        // 恢复画笔（防止影响其他 span）
        paint.color = oldColor
        paint.style = oldStyle
        paint.strokeWidth = oldStroke
    }
}
