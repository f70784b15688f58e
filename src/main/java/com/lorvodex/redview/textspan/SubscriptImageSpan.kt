/*
 * Replaces its text with a drawable, shifted 2dp to the right. The width reported for the span
 * includes that 2dp. The image is placed vertically from the line bottom, moved up by
 * baselineOffset and down by topMargin. The font metrics are left unchanged.
 */
package com.lorvodex.redview.textspan

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.util.TypedValue

/**
 * Span显示图片，baseline和图片底部对齐，支持设置baseline偏移值
 */
class SubscriptImageSpan(
        private val drawable: Drawable,
        private val topMargin: Number,
        private val baselineOffset: Float
) : ReplacementSpan() {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val count = canvas.save()
        // 绘制图片时向右偏移 2dp
        canvas.translate(x + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, Resources.getSystem().displayMetrics).toInt(), bottom.toFloat() - baselineOffset + topMargin.toFloat())
        drawable.draw(canvas)
        canvas.restoreToCount(count)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // 宽度包含图片右移的 2dp
        return drawable.intrinsicWidth.coerceAtLeast(0) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, Resources.getSystem().displayMetrics).toInt()
    }
}
