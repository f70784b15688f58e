/*
 * Draws a multi-line TextView's text with an outline. Each laid-out line is first stroked with a
 * separate paint, and then the TextView draws its normal fill on top. The stroke paint is made
 * lazily as a copy of the view's paint (white, 2dp stroke) and is reached through the strokePaint
 * getter. onMeasure and setTextSize copy the text size into it, and drawMultiLine also copies the
 * typeface and letter spacing just before drawing. Line breaks, ellipsis positions and baselines
 * all come from the view's Layout, so the outline follows the same wrapping as the fill.
 */
package com.lorvodex.redmap.basepoimap.marker.views.customview

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.lorvodex.robust.PatchProxy

/**
 * 多行描边文字显示
 */
open class MultiLineStrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Created on first access. TextPaint(paint) copies the view's current paint settings, and only
     * color, style, stroke width and anti-aliasing are then overridden.
     */
    private val strokePaintLazy = lazy(object : () -> TextPaint {
        override fun invoke(): TextPaint {
            // When PatchProxy reports isSupported, its result is used as the paint instead of
            // building one.
            val n = PatchProxy.proxy0Para(this, javaClass, 9776)
            if (n.isSupported) {
                return n.result as TextPaint
            }
            return TextPaint(paint).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                // Converts 2dp using the system display metrics. For example, density 3 gives a
                // 6px stroke.
                strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                )
                isAntiAlias = true
            }
        }
    })
    init {
        // Removes the extra font padding from the layout whose baselines drawMultiLine reads.
        includeFontPadding = false
    }

    private fun drawMultiLine(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, MultiLineStrokeTextView::class.java, 9794)) {
            return
        }
        // The text is a String so that substring offsets line up with the layout's character
        // offsets.
        val text = text.toString()
        val textPaint = paint
        val stroke = strokePaint
        stroke.textSize = textPaint.textSize
        stroke.typeface = textPaint.typeface
        stroke.letterSpacing = textPaint.letterSpacing
        // Returns before canvas.save, so a missing layout leaves the canvas untouched.
        val layout = layout ?: return
        canvas.save()
        val startX = totalPaddingLeft
        val startY = totalPaddingTop
        // Layout coordinates start at the text area, so the canvas is shifted by the total padding
        // before the lines are drawn.
        canvas.translate(startX.toFloat(), startY.toFloat())
        for (line in 0 until layout.lineCount) {
            val lineStart = layout.getLineStart(line)
            val lineEnd: Int
            val lineText: String

            // For an ellipsized line, the text is kept up to the ellipsis start, which is relative
            // to the line start, and "..." is appended. For example, lineStart 10 with ellipsis
            // start 5 keeps characters 10 to 14.
            if ((layout.getEllipsisCount(line) > 0)) {
                lineEnd = lineStart + layout.getEllipsisStart(line)
                lineText = text.substring(lineStart, lineEnd) + "..."
            } else {
                // getLineVisibleEnd leaves out trailing whitespace at the end of the line.
                lineEnd = layout.getLineVisibleEnd(line)
                lineText = text.substring(lineStart, lineEnd)
            }

            val lineY = layout.getLineBaseline(line).toFloat()
            // Each line is drawn at its layout left edge and baseline, in the shifted coordinates.
            canvas.drawText(lineText, layout.getLineLeft(line), lineY, strokePaint)
        }
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, MultiLineStrokeTextView::class.java, 9793)) {
            return
        }
        // With no text, only the normal drawing runs.
        if (text.isNullOrEmpty()) {
            super.onDraw(canvas)
            return
        }
        // 先画描边，再画实体字
        drawMultiLine(canvas)
        // The fill is drawn after the stroke, so it covers the inner half of the outline.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(
                widthMeasureSpec,
                heightMeasureSpec,
                this,
                MultiLineStrokeTextView::class.java,
                9797
            )
        ) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the stroke size in step with the measured text size.
        strokePaint.textSize = textSize
    }

    override fun setTextSize(size: Float) {
        if (PatchProxy.proxyVoid1Para(size, this, MultiLineStrokeTextView::class.java, 9798)) {
            return
        }
        super.setTextSize(size)
        strokePaint.textSize = textSize
    }

    /**
     * Returns the PatchProxy result when supported. Otherwise it returns the lazy value, which
     * creates the paint on first access.
     */
    private val strokePaint: TextPaint get() {
        val n = PatchProxy.proxy0Para(this, MultiLineStrokeTextView::class.java, 9790)
        return if (n.isSupported) {
            n.result as TextPaint
        } else {
            strokePaintLazy.value
        }
    }

    fun setStrokeColor(color: Int) {
        if (PatchProxy.proxyVoid1Para(color, this, MultiLineStrokeTextView::class.java, 9799)) {
            return
        }
        // No invalidate is called here, so the new color appears on the next draw.
        strokePaint.color = color
    }

    fun setStrokeWidth(width: Float) {
        if (PatchProxy.proxyVoid1Para(width, this, MultiLineStrokeTextView::class.java, 9800)) {
            return
        }
        strokePaint.strokeWidth = width
    }
}
