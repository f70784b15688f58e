package com.qualenex.diandian.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

/**
 * A table cell whose text is uncovered from left to right. A mask in the cell's colour covers the
 * part not yet revealed; its leading edge fades from the start colour to the end colour.
 */
class WipeRevealTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var maskStartColor = Color.TRANSPARENT
    private var maskEndColor = Color.WHITE

    /** 0 shows nothing of the text, 1 shows all of it. Without a reveal the text is fully shown. */
    private var progress = 1f
    private var animator: ValueAnimator? = null

    fun setMaskColor(startColor: Int, endColor: Int) {
        maskStartColor = startColor
        maskEndColor = endColor
        invalidate()
    }

    fun startReveal(duration: Long) {
        animator?.cancel()
        progress = 0f
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /** Stops a running reveal and shows the whole text. */
    fun reset() {
        animator?.cancel()
        animator = null
        progress = 1f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress >= 1f || width == 0) {
            return
        }
        val w = width.toFloat()
        val edge = w / 5f
        // The edge starts left of the view so that at progress 0 the whole text is covered.
        val edgeStart = -edge + progress * (w + edge)
        maskPaint.shader = LinearGradient(
            edgeStart, 0f, edgeStart + edge, 0f,
            maskStartColor, maskEndColor, Shader.TileMode.CLAMP
        )
        canvas.drawRect(edgeStart, 0f, w, height.toFloat(), maskPaint)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
