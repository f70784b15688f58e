/*
 * Draws a TextView's text with an outline. onDraw strokes the text once at the view's baseline
 * with a separate paint, and the TextView then draws its fill on top. When maxLines is 1 and the
 * text is wider than the space inside the paddings, the stroked copy is ellipsized at the end to
 * fit. Its start x is chosen from textAlignment. The stroke paint is a lazily made copy of the
 * view paint (white, 2dp) reached through strokePaint. init, onMeasure and setTextSize copy the
 * view's text size into it.
 */
package com.lorvodex.redmap.basepoimap.marker.views.customview

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.lorvodex.robust.PatchProxy

/**
 * 描边文字显示
 */
open class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * TextPaint(paint) copies the view paint's settings at first access. Only color, style and
     * stroke width are changed.
     */
    private val strokePaintLazy = lazy(object : () -> TextPaint {
        override fun invoke(): TextPaint {
            val n = PatchProxy.proxy0Para(this, javaClass, 9849)
            if (n.isSupported) {
                return n.result as TextPaint
            }
            return TextPaint(paint).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                )
            }
        }
    })

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, StrokeTextView::class.java, 9876)) {
            return
        }
        var displayText = text.toString()
        // The space inside the horizontal paddings. For example, width 200 with 10px paddings
        // gives 180.
        val availableWidth = width - paddingLeft - paddingRight
        var textWidth = strokePaint.measureText(displayText)

        // 只有在单行模式时才进行截断处理
        if (maxLines == 1 && textWidth > availableWidth) {
            // Ellipsizes with strokePaint so the cut matches the stroked width. For example, text
            // measuring 250 is shortened to fit 180 and ends with an ellipsis.
            displayText = TextUtils.ellipsize(
                displayText,
                strokePaint,
                availableWidth.toFloat(),
                TextUtils.TruncateAt.END
            ).toString()

            // 重新测量截断后的文字宽度
            textWidth = strokePaint.measureText(displayText)
        }

        // 根据对齐方式调整绘制起始位置
        val startX = when (textAlignment) {
            // Centring uses the full width and ignores padding. For example, width 200 with text
            // 120 gives x = 40.
            View.TEXT_ALIGNMENT_CENTER -> (width - textWidth) / 2
            // Right edge minus paddingRight. For example, 200 - 120 - 10 gives x = 70.
            View.TEXT_ALIGNMENT_VIEW_END -> width - textWidth - paddingRight
            else -> {
                // Every other alignment value, including the default, starts at the left padding.
                paddingLeft.toFloat()
            }
        }

        // 绘制描边文字
        canvas.drawText(
            displayText,
            startX,
            baseline.toFloat(),
            strokePaint
        )
        // The fill is drawn after the stroke, so it covers the inner half of the outline.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(
                widthMeasureSpec,
                heightMeasureSpec,
                this,
                StrokeTextView::class.java,
                9881
            )
        ) {
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the stroke size in step with the measured text size.
        strokePaint.textSize = textSize
    }

    override fun setTextSize(size: Float) {
        if (PatchProxy.proxyVoid1Para(size, this, StrokeTextView::class.java, 9884)) {
            return
        }
        super.setTextSize(size)
        strokePaint.textSize = textSize
    }

    init {
        // strokePaintLazy is declared above this block, so it already exists here. When maxLines
        // is not 1, the size is first copied in onMeasure or setTextSize.
        if (maxLines == 1) {
            strokePaint.textSize = textSize
        }
    }

    /**
     * Returns the PatchProxy result when supported. Otherwise it returns the lazy paint, which is
     * created on first access.
     */
    private val strokePaint: TextPaint get() {
        val n = PatchProxy.proxy0Para(this, StrokeTextView::class.java, 9873)
        return if (n.isSupported) {
            n.result as TextPaint
        } else {
            strokePaintLazy.value
        }
    }
}
