/*
 * Clips the image to a circle or a rounded rectangle and can draw an outline on top of it. A
 * single Path holds the clip shape, and updatePath rebuilds it whenever the mode, the corner
 * radius or the view size changes. onSizeChanged fills rect before it rebuilds, so the
 * rounded-rectangle shape always uses the current bounds. onDraw clips to the path, lets the
 * ImageView draw, and restores the canvas. It then strokes the outline, so the border itself is
 * never clipped.
 */
package com.lorvodex.redmap.basepoimap.marker.views.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.lorvodex.robust.PatchProxy

/**
 * 地图用圆角矩形图片显示
 */
open class MapRoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Clip shape read by onDraw. Only updatePath writes it, and it is empty until the first
     * rebuild.
     */
    private val path = Path()
    /**
     * View bounds taken from onSizeChanged and used only for the rounded-rectangle shape. Before
     * the first layout it is all zeros, so the clip it produces is empty.
     */
    private val rect = RectF()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    /**
     * Backing state for circle. The cornerRadius setter also clears it, so the last setter called
     * wins.
     */
    private var circleMode = false

    var cornerRadius: Float = 0f
        set(radius) {
            // Each method and setter here starts with this check. When PatchProxy returns true,
            // nothing below it runs, so the radius, the mode and the path stay as they were.
            if (PatchProxy.proxyVoid1Para(radius, this, MapRoundedImageView::class.java, 9754)) {
                return
            }
            // 设置圆角时退出圆形模式
            circleMode = false
            field = radius
            updatePath()
            invalidate()
        }

    /**
     * Reading it returns circleMode directly. Setting it rebuilds the path and redraws.
     */
    var circle: Boolean
        get() = circleMode
        set(isCircle) {
            if (PatchProxy.proxyVoid1Para(isCircle, this, MapRoundedImageView::class.java, 9757)) {
                return
            }
            circleMode = isCircle
            updatePath()
            invalidate()
        }

    /**
     * Changed only through setStroke, so this value always matches strokePaint.strokeWidth.
     */
    var strokeWidth: Float = 0f
        private set
    var strokeColor: Int = android.graphics.Color.BLACK
        private set

    fun setStroke(width: Float, color: Int) {
        if (PatchProxy.proxyVoid2Para(width, color, this, MapRoundedImageView::class.java, 9758)) {
            return
        }
        strokeWidth = width
        strokeColor = color
        strokePaint.strokeWidth = width
        strokePaint.color = color
        invalidate()
    }

    private fun updatePath() {
        if (PatchProxy.proxyVoid0Para(this, MapRoundedImageView::class.java, 9770)) {
            return
        }
        path.reset()
        if (circle) {
            // Uses the shorter side. For example, a 100x60 view gives radius 30 centred at (50,
            // 30).
            val radius = kotlin.math.min(width, height) / 2f
            path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        } else {
            // Uses rect, so a radius set before the first onSizeChanged only takes effect once the
            // size is known.
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
        path.close()
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, MapRoundedImageView::class.java, 9763)) {
            return
        }
        // The clip covers only the image, and the canvas is restored before the stroke is drawn.
        val saveCount = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
        if (strokeWidth > 0) {
            if (circle) {
                // Insets by half the stroke width so the whole stroke stays inside the view. For
                // example, 100x60 with a stroke of 2 gives r = 29.
                val r = kotlin.math.min(width, height) / 2f - strokeWidth / 2f
                canvas.drawCircle(width / 2f, height / 2f, r, strokePaint)
            } else {
                // The same half-stroke inset is used for the rectangle: a stroke of 2 on 100x60
                // gives (1, 1, 99, 59).
                val half = strokeWidth / 2f
                val strokeRect = RectF(half, half, width - half, height - half)
                canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (PatchProxy.proxyVoid4Para(w, h, oldw, oldh, this, MapRoundedImageView::class.java, 9760)) {
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
        // rect has to be updated before updatePath, because the rounded-rectangle branch reads it.
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        updatePath()
    }
}
