/*
 * Draws a dashed line under a span of text, using a LineBackgroundSpan hook that is called per
 * line. Each call lays out that line's text range to measure its width, then strokes a line below
 * the baseline. show and hide toggle a flag that is checked on every draw, so a change appears on
 * the next redraw of the text.
 */
package com.qualenex.diandian.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.LineBackgroundSpan

/**
 * 虚线下划线样式
 *
 * 在 TextView 中使用虚线而不是实心线。
 *
 */
class DashedUnderlineSpan(
    private val color: Int = Color.parseColor("#27D898"),
    private val dashLength: Float = 10f,   // 实线段长度
    private val gapLength: Float = 10f,    // 间隔段长度
    private val strokeWidth: Float = 4f    // 线条粗细
) : LineBackgroundSpan {

    /**
     * The dash pattern alternates dashLength drawn with gapLength empty, starting at phase 0.
     */
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        this.strokeWidth = this@DashedUnderlineSpan.strokeWidth
        color = this@DashedUnderlineSpan.color
        pathEffect = DashPathEffect(floatArrayOf(dashLength, gapLength), 0f)
    }

    /** A hidden span draws nothing until shown again. */
    private var visible = true

    fun show() {
        visible = true
    }

    fun hide() {
        visible = false
    }

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lnum: Int
    ) {
        // The paint parameter shadows the field; the field is the one used for drawing.
        if (!visible) return
        // 计算实际文本数据宽度
        val status =
            StaticLayout.Builder.obtain(text, start, end, paint as TextPaint, right - left)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .build()

        // Only the first layout line is measured. The layout wraps at right - left, so a longer
        // range is cut at that width.
        val textWidth = status.getLineWidth(0)
        
        // 在 baseline 下方绘制
        val y = baseline + strokeWidth / 2 + 16
        // y sits strokeWidth/2 + 16 below the baseline; with the default 4 that is baseline + 18.
        val startX = left.toFloat()
        val endX = startX + textWidth

        canvas.drawLine(startX, y.toFloat(), endX, y.toFloat(), this.paint)
    }
}
