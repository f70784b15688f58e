/*
 * Draws a circular progress ring: a translucent white full circle with an opaque white arc over it
 * whose sweep follows a progress value out of 100. All drawing state lives in a Painter. The
 * progress setter stores the value and invalidates, onMeasure fits the radius to a square size,
 * and onDraw passes the canvas and the left and top padding to Painter.draw. Default sizes and
 * colours come from the companion.
 */
package com.lorvodex.petal.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

internal class RoundProgressView : View {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val painter = Painter() //画笔

    companion object {
        // Converted from dp to pixels once, with the system display metrics rather than the view's
        // context, and truncated by toInt; 6dp at density 2.75 is 16.5 and becomes 16.
        val DEFAULT_RADIUS: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (20).toFloat(), Resources.getSystem().displayMetrics
        ).toInt()

        val DEFAULT_STROKE_WIDTH: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (6).toFloat(), Resources.getSystem().displayMetrics
        ).toInt()

        val REACHED_COLOR: Int = Color.parseColor("#FFFFFF")

        val BACKGROUND_COLOR: Int = Color.parseColor("#66FFFFFF")
    }

    /**
     * Holds the radius, stroke width, progress and colours, and reuses one Paint for both the ring
     * and the arc by changing its colour before each shape.
     */
    internal class Painter {
        private val paint: Paint

        // 圆半径
        private var radius: Int

        // 线条的宽度
        private var strokeWidth: Int

        // 进度
        private var progress = 0

        // 进度圆弧的颜色
        private var reachedColor = 0

        // 背景圆环的颜色
        private var progressBackgroundColor = 0

        init {
            // 初始化
            paint = Paint()
            radius = RoundProgressView.DEFAULT_RADIUS
            strokeWidth = RoundProgressView.DEFAULT_STROKE_WIDTH
            reachedColor = RoundProgressView.REACHED_COLOR
            progressBackgroundColor = RoundProgressView.BACKGROUND_COLOR
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            paint.isDither = true
            paint.strokeCap = Paint.Cap.ROUND
        }

        fun draw(canvas: Canvas, paddingLeft: Int, paddingTop: Int) {
            // A stroke is centred on its path, so shifting by the padding plus half the stroke
            // puts the stroke's outer edge at the padding; save and restore keep this shift from
            // affecting later drawing.
            canvas.save()
            // 在padding不等的情况下画出来的圆环位置才正确
            canvas.translate(paddingLeft + strokeWidth / 2f, paddingTop + strokeWidth / 2f)
            // 画圆环
            paint.style = Paint.Style.STROKE
            paint.color = progressBackgroundColor
            paint.strokeWidth = strokeWidth.toFloat()
            canvas.drawCircle(1.0f * radius, 1.0f * radius, 1.0f * radius, paint)

            //画进度圆弧
            paint.color = reachedColor
            paint.strokeWidth = strokeWidth.toFloat()
            // Progress is treated as a percentage and mapped to degrees, so 25 gives 0.25 * 360 =
            // 90; the 1.0f factor keeps the division in floating point.
            val sweepAngle = 1.0f * progress / 100 * 360
            val rectF = RectF(0f, 0f, radius * 2f, radius * 2f)
            // A start angle of 270 is the top of the circle, and a positive sweep runs clockwise
            // on the canvas.
            canvas.drawArc(rectF, 270f, sweepAngle, false, paint)
            canvas.restore()
        }

        fun getProgress(): Int {
            return progress
        }

        fun getRadius(): Int {
            return radius
        }

        fun getStrokeWidth(): Int {
            return strokeWidth
        }

        fun setProgressBackgroundColor(progressBackgroundColor: Int) {
            this.progressBackgroundColor = progressBackgroundColor
        }

        fun setProgress(progress: Int) {
            this.progress = progress
        }

        fun setRadius(radius: Int) {
            this.radius = radius
        }

        fun setReachedColor(reachedColor: Int) {
            this.reachedColor = reachedColor
        }

        fun setStrokeWidth(strokeWidth: Int) {
            this.strokeWidth = strokeWidth
        }
    }

    var progress: Int
        get() {
            return painter.getProgress()
        }
        set(value) {
            painter.setProgress(value)
            invalidate()
        }

    @SuppressLint("DrawAllocation")
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        painter.draw(canvas, paddingLeft, paddingTop)
    }


    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val radius: Int = painter.getRadius()
        val strokeWidth: Int = painter.getStrokeWidth()
        // The preferred size is the diameter plus one stroke plus the horizontal padding, used for
        // both axes; radius 55 with stroke 16 and no padding gives 126.
        val size: Int = radius * 2 + strokeWidth + paddingLeft + paddingRight
        val width: Int = View.resolveSize(size, widthMeasureSpec)
        val height: Int = View.resolveSize(size, heightMeasureSpec)
        // The smaller resolved side becomes a square and the radius is recomputed to fit it, so
        // parent limits override the default; min 100 with stroke 16 and no padding gives radius
        // 42.
        val min: Int = Math.min(width, height)
        val radiusMax: Int = (min - paddingLeft - paddingRight - strokeWidth) / 2
        painter.setRadius(radiusMax) //设置半径
        setMeasuredDimension(min, min) //设置View大小
    }

    fun resetProgress() {
        painter.setProgress(0)
    }

    fun setReachedWidth(reachedWidth: Int) {
        painter.setStrokeWidth(reachedWidth)
    }

    private fun setProgressBackgroundColor(progressBackgroundColor: Int) {
        painter.setProgressBackgroundColor(progressBackgroundColor)
    }

    private fun setReachedColor(reachedColor: Int) {
        painter.setReachedColor(reachedColor)
    }
}
