/*
 * Draws two filled rounded-rectangle bands around a stored image rectangle: an inner band touching
 * the image edge and an outer band just beyond it. setBorderStyle stores the corner radius, band
 * widths and colours and always invalidates, while setImageRect copies the image bounds and
 * invalidates only when they change. onDraw derives three nested rectangles from those values and
 * fills each band with an even-odd path. The view neither takes clicks nor focus.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 图片预览页的边框覆盖层：在图片区域外侧绘制内、外两层圆角边框。
 */
internal class PhotoBorderOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fill paint for the outer band; its colour comes only from setBorderStyle.
     */
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    /**
     * Paths and rectangles are fields reset on every draw, so onDraw allocates no new objects.
     */
    private val outerPath = Path()
    private val innerPath = Path()
    private val outerRect = RectF()
    private val middleRect = RectF()
    private val innerRect = RectF()
    private val imageRect = RectF()

    private var cornerRadius: Float = 0f
    private var outerBorderWidth: Float = 0f
    private var innerBorderWidth: Float = 0f
    /**
     * When false, nothing is drawn and the contents of imageRect are stale.
     */
    private var hasImageRect: Boolean = false

    init {
        isClickable = false
        isFocusable = false
        // Clears the flag that lets a View with no background skip onDraw.
        setWillNotDraw(false)
    }

    fun setBorderStyle(
        cornerRadius: Float,
        outerBorderWidth: Float,
        outerBorderColor: Int,
        innerBorderWidth: Float,
        innerBorderColor: Int
    ) {
        this.cornerRadius = cornerRadius
        this.outerBorderWidth = outerBorderWidth
        this.innerBorderWidth = innerBorderWidth
        outerPaint.color = outerBorderColor
        innerPaint.color = innerBorderColor
        invalidate()
    }

    /**
     * Null or empty input clears the rect; a redraw is requested only when the stored state
     * actually changes. RectF equality compares coordinates, and imageRect.set copies them, so the
     * caller can keep reusing its own RectF.
     */
    fun setImageRect(rect: RectF?) {
        if (rect == null || rect.isEmpty) {
            if (hasImageRect) {
                hasImageRect = false
                invalidate()
            }
            return
        }
        if (!hasImageRect || imageRect != rect) {
            imageRect.set(rect)
            hasImageRect = true
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn without a rect, or when neither band has a positive width.
        if (!hasImageRect || imageRect.isEmpty || (outerBorderWidth <= 0f && innerBorderWidth <= 0f)) return

        val imageRadius = cornerRadius
        val middleRadius = imageRadius + innerBorderWidth
        // Radii grow by the same offsets as the rectangles so each band keeps an even width round
        // the corners, e.g. cornerRadius 12, inner 2, outer 4 gives middle 14 and outer 18.
        val outerRadius = imageRadius + innerBorderWidth + outerBorderWidth

        innerRect.set(imageRect)
        middleRect.set(
            imageRect.left - innerBorderWidth,
            imageRect.top - innerBorderWidth,
            imageRect.right + innerBorderWidth,
            imageRect.bottom + innerBorderWidth
        )
        // With imageRect.left 100 and the widths above, middleRect.left is 98 and outerRect.left
        // is 94.
        outerRect.set(
            imageRect.left - innerBorderWidth - outerBorderWidth,
            imageRect.top - innerBorderWidth - outerBorderWidth,
            imageRect.right + innerBorderWidth + outerBorderWidth,
            imageRect.bottom + innerBorderWidth + outerBorderWidth
        )

        // A transparent colour would paint nothing, so the band is skipped.
        if (outerBorderWidth > 0f && outerPaint.color != Color.TRANSPARENT) {
            outerPath.reset()
            // Under EVEN_ODD, the area inside both rounded rectangles stays unfilled, leaving only
            // the band between outerRect and middleRect painted.
            outerPath.fillType = Path.FillType.EVEN_ODD
            outerPath.addRoundRect(outerRect, outerRadius, outerRadius, Path.Direction.CW)
            outerPath.addRoundRect(middleRect, middleRadius, middleRadius, Path.Direction.CW)
            canvas.drawPath(outerPath, outerPaint)
        }

        // The inner band spans from middleRect to the image edge, rounded there by cornerRadius.
        if (innerBorderWidth > 0f && innerPaint.color != Color.TRANSPARENT) {
            innerPath.reset()
            innerPath.fillType = Path.FillType.EVEN_ODD
            innerPath.addRoundRect(middleRect, middleRadius, middleRadius, Path.Direction.CW)
            innerPath.addRoundRect(innerRect, imageRadius, imageRadius, Path.Direction.CW)
            canvas.drawPath(innerPath, innerPaint)
        }
    }
}
