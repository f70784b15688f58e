/*
 * ImageView that clips its image to a circle or a rounded rectangle held in one Path, then draws
 * an optional stroke on top. The path depends on the view size, so it is rebuilt in onSizeChanged
 * and whenever cornerRadius or isCircle changes; before the first layout it is built from a size
 * of 0. The stroke is drawn after the canvas is restored, so the clip does not cut it.
 */
package com.lorvodex.xymap.rn_components.rnmap.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min

class MapRoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val path = Path()
    private val rect = RectF()
    var cornerRadius: Float = 0f
        set(value) {
            // Setting a corner radius always leaves circle mode, so the two shapes never combine.
            isCircle = false
            field = value
            updatePath()
            invalidate()
        }
    var isCircle: Boolean = false
        set(value) {
            field = value
            updatePath()
            invalidate()
        }

    private var strokeWidth: Float = 0f
    private var strokeColor: Int = Color.BLACK

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    fun setStroke(width: Float, color: Int) {
        strokeWidth = width
        strokeColor = color
        paint.strokeWidth = width
        paint.color = color
        invalidate()
    }

    private fun updatePath() {
        path.reset()
        if (isCircle) {
            // Circle mode uses the shorter side, so a 20x30 px view gets radius 10 centred at (10,
            // 15).
            val radius = (min(width, height) / 2f)
            path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        } else {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
        path.close()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        updatePath()
    }

    override fun onDraw(canvas: Canvas) {
        // 将画布保存并裁剪为 path
        val save = canvas.save()
        // 仅裁剪内容（图片），如果要裁剪背景也可以只在 ImageView 内绘制时裁
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)

        // draw stroke
        if (strokeWidth > 0f) {
            if (isCircle) {
                // The stroke is centred on the outline, so pulling it in by half its width keeps
                // it inside the view: a 20 px view with a 2 px stroke gives radius 9, covering 8
                // to 10.
                val radius = (min(width, height) / 2f) - (strokeWidth / 2f)
                canvas.drawCircle(width / 2f, height / 2f, radius, paint)
            } else {
                val inset = strokeWidth / 2f
                val r = RectF(inset, inset, width - inset, height - inset)
                canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint)
            }
        }
    }
}
