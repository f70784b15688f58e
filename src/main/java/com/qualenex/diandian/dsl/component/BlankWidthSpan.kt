/*
 * Reserves a fixed horizontal gap in text: getSize reports widthPx for the covered range whatever
 * its characters are, and draw paints nothing, so the text shows blank there.
 */
package com.qualenex.diandian.dsl.component

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * 占位空白span：所覆盖的文字占 widthPx 像素宽，不绘制任何内容。
 */
class BlankWidthSpan(private val widthPx: Int) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = widthPx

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
    }
}
