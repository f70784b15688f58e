/*
 * Draws an optional mask over the bottom of the layout's foreground. The mask is a linear gradient
 * band from transparent to a chosen color, followed by a solid rectangle of that same color down
 * to the bottom edge. The mask fills the bottom maskTotalHeight pixels, the gradient takes the
 * first maskGradientHeight of them, and both parts share one alpha taken from maskAlpha. Nothing
 * is drawn until setMaskGradientColor has built the gradient drawable.
 */
package com.lorvodex.xyspark.foundation.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import android.graphics.drawable.GradientDrawable
import com.lorvodex.redview.background.Gradient
import com.lorvodex.redview.background.ShapeBuilder

class AutoExpandLayout(context: Context) : DslLayoutView(context) {

    /** 遮罩是否绘制 */
    var drawMask = false

    /** 透明度 */
    var maskAlpha = 1f

    /** 整个遮罩的高度 */
    var maskTotalHeight = 0

    /** 底部渐变区域高度 */
    var maskGradientHeight = 0

    /** 渐变色 */
    private var maskGradientColor: Int = 0

    /** 渐变色 Drawable */
    private var maskDrawable: Drawable? = null

    /** 用于渐变区域下方的实心区域绘制 */
    private val maskPaint: Paint by lazy { Paint() }

    init {
        // Clears the will-not-draw flag so the view's drawing pass, including onDrawForeground, is
        // not skipped.
        setWillNotDraw(false)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        if (!drawMask) return

        val gradient = maskDrawable ?: return

        // Example: height 600, maskTotalHeight 200 and maskGradientHeight 80 put the gradient at
        // 400..480 and the solid fill at 480..600.
        val top = height - maskTotalHeight
        val bottom = top + maskGradientHeight
        gradient.setBounds(0, top, width, bottom)
        // Maps the 0..1 alpha to 0..255, so 0.5 becomes 127.
        gradient.alpha = (maskAlpha * 255f).toInt()
        gradient.draw(canvas)

        if (bottom < height) {
            maskPaint.alpha = (maskAlpha * 255f).toInt()
            canvas.drawRect(0f, bottom.toFloat(), width.toFloat(), height.toFloat(), maskPaint)
        }
    }

    fun setMaskGradientColor(color: Int) {
        // Returns early for an unchanged color, and the field starts at 0, so a first call with
        // color 0 leaves maskDrawable null and no mask is drawn.
        if (maskGradientColor == color) return
        maskGradientColor = color
        maskPaint.color = color
        maskDrawable = ShapeBuilder()
            .setGradient(
                Gradient.builder()
                    .type(GradientDrawable.LINEAR_GRADIENT)
                    .angle(270)
                    .colors(Color.TRANSPARENT, color)
                    .build()
            )
            .build()
    }
}
