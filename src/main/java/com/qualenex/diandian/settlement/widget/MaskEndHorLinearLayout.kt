/*
 * Fades out the end of a horizontal row when maskAble is on and the children are wider than the
 * space the row is given. onMeasure measures once without limits to learn the natural width of the
 * content, then once with the real specs. It sets masking when the natural width is larger.
 * dispatchDraw then paints a 30 dp gradient, from transparent to opaque white, over the right edge
 * on top of the children.
 */
package com.qualenex.diandian.settlement.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout

open class MaskEndHorLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var maskAble: Boolean = false
        set(value) {
            field = value
            // masking is only recomputed in onMeasure, so a layout pass is needed before the
            // change shows.
            requestLayout()
        }
    private var masking = false
    private val paint = Paint()
    private val fadeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt()

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!masking) return
        val shader = LinearGradient(
            (width - fadeWidth).toFloat(),
            0f,
            width.toFloat(),
            0f,
            intArrayOf(0x00FFFFFF, 0xFFFFFFFF.toInt()),
            null,
            Shader.TileMode.CLAMP
        )
        paint.setShader(shader)
        canvas.drawRect((width - fadeWidth).toFloat(), 0f, width.toFloat(), height.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var unspecifiedWidthMeasuredWidth = 0
        if (orientation == HORIZONTAL) {
            // This unconstrained pass gives the full width of the content; the second pass below
            // sets the final measured size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            unspecifiedWidthMeasuredWidth = measuredWidth
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, 400 px of content in a 300 px row sets masking, while 250 px of content
        // does not.
        masking = orientation == HORIZONTAL && unspecifiedWidthMeasuredWidth > measuredWidth && maskAble
    }
}
