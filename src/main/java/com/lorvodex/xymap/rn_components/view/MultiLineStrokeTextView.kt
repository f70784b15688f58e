/*
 * Draws text with an outline by painting every laid-out line once with a stroke-style copy of the
 * text paint, and then letting TextView paint the normal fill on top. The stroke paint is built on
 * first use from the view's own paint, white and 2 dp wide by default. Its size, typeface and
 * letter spacing are copied from the fill paint again on each draw. Its colour and width are set
 * from outside.
 */
package com.lorvodex.xymap.rn_components.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.TextView
import com.lorvodex.xymap.rn_components.rnmap.utils.dpIntToPx

/**
 * 自定义多行描边 TextView
 */
open class MultiLineStrokeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {


    /**
     * Drops the extra font padding from the Layout, which the stroke pass reads too.
     */
    init {
        includeFontPadding = false
    }

    /**
     * TextPaint(paint) copies the fill paint's settings at the first access, then switches the
     * copy to outline-only.
     */
    private val strokePaintLazy: Lazy<TextPaint> = lazy {
        TextPaint(paint).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2.dpIntToPx().toFloat()
            isAntiAlias = true
        }
    }

    private val strokePaint: TextPaint
        get() = strokePaintLazy.value

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
    }

    fun setStrokeWidth(width: Float) {
        strokePaint.strokeWidth = width
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the stroke size equal to the fill size after any measure pass.
        strokePaint.textSize = textSize
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        strokePaint.textSize = textSize
    }

    fun drawMultiLineStroke(canvas: Canvas) {
        val allText = text.toString()
        val textPaint = paint
        strokePaint.apply {
            textSize = textPaint.textSize
            typeface = textPaint.typeface
            letterSpacing = textPaint.letterSpacing
        }

        // 使用 TextView 自身的 Layout 进行处理
        val tvLayout = layout ?: return
        // Layout coordinates start at the content area, so shift by the total padding to match
        // where super.onDraw puts the text; restore undoes the shift.
        canvas.save()
        canvas.translate(totalPaddingLeft.toFloat(), totalPaddingTop.toFloat())
        for (i in 0 until tvLayout.lineCount) {
            val lineStart = tvLayout.getLineStart(i)
            // For an ellipsized line, draw the kept part plus "...". For example, with line start
            // 10 and ellipsis start 5, this draws chars 10 to 15 and then the dots.
            val lineText = if (tvLayout.getEllipsisCount(i) > 0) {
                allText.substring(lineStart, lineStart + tvLayout.getEllipsisStart(i)) + "..."
            } else {
                allText.substring(lineStart, tvLayout.getLineVisibleEnd(i))
            }
            // 基于每行的基线坐标来绘制
            val baseline = tvLayout.getLineBaseline(i).toFloat()
            // getLineLeft already accounts for alignment, so the outline lines up with the fill
            // horizontally.
            canvas.drawText(lineText, tvLayout.getLineLeft(i), baseline, strokePaint)
        }
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        if (text.isNullOrEmpty()) {
            super.onDraw(canvas)
        } else {
            // The stroke goes first so the fill covers its inner half, leaving an outline around
            // each glyph.
            drawMultiLineStroke(canvas)
            super.onDraw(canvas)
        }
    }
}
