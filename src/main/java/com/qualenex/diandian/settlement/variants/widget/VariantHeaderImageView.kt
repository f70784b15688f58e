/*
 * Draws its drawable as a circle, with a 1dp white ring. It can optionally cut a crescent out of
 * the left side. onMeasure rebuilds the circle and clip paths whenever the view's center moves.
 * onDraw converts the drawable to a view-sized bitmap and rebuilds the shader only when that
 * bitmap instance changes. It then fills the circle through the shader inside an optional clip.
 * Setting clipImageView asks for a new layout pass.
 */
package com.qualenex.diandian.settlement.variants.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import kotlin.math.min

open class VariantHeaderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val fillPaint: Paint
    private val borderPaint: Paint

    /**
     * Cached with shader so that an unchanged bitmap instance reuses its BitmapShader.
     */
    private var bitmap: Bitmap? = null
    private var shader: BitmapShader? = null

    private val circlePath: Path
    private val cutPath: Path
    private val clipPath: Path
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    var clipImageView: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    private fun updatePaths(width: Int, height: Int) {
        // Paths are rebuilt only when the size changes, and a 0x0 measure matches the initial zero
        // center, so nothing is built for it.
        if (centerX != width / 2f || centerY != height / 2f) {
            centerX = width / 2f
            centerY = height / 2f
            // Half the shorter side, for example 100x80 gives a radius of 40.
            radius = min(centerX, centerY)
            val cutRadius = radius + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                Resources.getSystem().displayMetrics
            )
            // Example at density 2 on an 80x80 view: radius 40, cutRadius 42, cutCenterX =
            // 40-40-42+8 = -34. The cut circle's right edge is at 8px, so it bites 4dp into the
            // avatar at its vertical center.
            val cutCenterX = centerX - radius - cutRadius + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            )
            val cutCenterY = centerY
            circlePath.reset()
            circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW)
            cutPath.reset()
            cutPath.addCircle(cutCenterX, cutCenterY, cutRadius, Path.Direction.CW)
            clipPath.reset()
            // Avatar circle minus the cut circle, which leaves a crescent-notched disc.
            clipPath.op(circlePath, cutPath, Path.Op.DIFFERENCE)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        updatePaths(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = drawable
        val bitmap = if (drawable != null) {
            drawable.toBitmap(width, height)
        } else {
            null
        }
        // Identity check: the shader is recreated only when toBitmap returns a different instance
        // or the drawable becomes null.
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap
            this.shader = if (bitmap != null) {
                BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            } else {
                null
            }
        }

        canvas.save()
        // The clip sits between save and restore, so it does not affect later drawing on the
        // canvas.
        if (clipImageView) {
            canvas.clipPath(clipPath)
        }
        fillPaint.shader = shader
        // The bitmap is width by height and drawn from the origin, so the shader lines up with the
        // view.
        canvas.drawCircle(centerX, centerY, radius, fillPaint)
        // A stroke is centered on its path, so insetting the 1dp ring by 0.5dp puts its outer edge
        // on the avatar radius.
        canvas.drawCircle(
            centerX,
            centerY,
            radius - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.5f,
                Resources.getSystem().displayMetrics
            ),
            borderPaint
        )
        canvas.restore()
    }

    init {
        fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL

        borderPaint = Paint()
        borderPaint.isAntiAlias = true
        borderPaint.color = Color.WHITE
        borderPaint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        )
        borderPaint.style = Paint.Style.STROKE

        circlePath = Path()
        cutPath = Path()
        clipPath = Path()
    }

}
