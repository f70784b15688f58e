/*
 * Paints a filled rounded rectangle with a shadow layer behind its children. The constructor reads
 * colour, blur radius, corner radius, offsets and inset from XML. dispatchDraw paints the shape
 * inset on every side before drawing the children. onSizeChanged shrinks the inset when the
 * padding is too large for the view's size. onThemeUpdate changes only shadowColor, which
 * dispatchDraw reads on its next pass.
 */
package com.lorvodex.redview.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.qualenex.diandian.R
import com.lorvodex.xhstheme.skin.base.ISkinUpdate
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

class ShadowLayout @JvmOverloads constructor(
    context: Context, private val attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ISkinUpdate {

    /**
     * 0 means no style resource, and onThemeUpdate then leaves the colour unchanged.
     */
    private var shadowStyleResId = 0
    private var shadowColor: Int = Color.BLACK                  // 阴影颜色, 默认黑色
    private var shadowRadius: Float = 0f                            // 阴影模糊范围
    private var cornerRadius: Float = 0f
    private var shadowOffsetX: Float = 0f                           // x轴偏移
    private var shadowOffsetY: Float = 0f                           // y轴偏移
    private var shadowPadding: Float = 0f                           // 阴影的内缩进
    private var shadowInset: Float = 0f

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout)
            shadowStyleResId = typedArray.getResourceId(R.styleable.ShadowLayout_shadowStyle, 0)
            shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowStyle, Color.BLACK)
            shadowRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_radius, 0).toFloat()
            cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_cornerRadius, 0).toFloat()
            shadowOffsetX = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_xOffset, 0).toFloat()
            shadowOffsetY = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_yOffset, 0).toFloat()
            shadowInset = typedArray.getDimensionPixelSize(R.styleable.ShadowLayout_inset, 0).toFloat()
            // shadowPadding keeps the inset read from XML, while shadowInset may be reduced later
            // in onSizeChanged.
            shadowPadding = shadowInset
            typedArray.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val paint = Paint()
        paint.color = shadowColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // The blur grows with the inset: radius 4 and inset 6 give a 10px blur.
        paint.setShadowLayer(shadowRadius + shadowInset, shadowOffsetX, shadowOffsetY, shadowColor)
        // With inset 6 on a 100x50 view, the shape spans 6..94 horizontally and 6..44 vertically.
        val rect = RectF().apply {
            left = shadowInset
            top = shadowInset
            right = (width - shadowInset)
            bottom = (height - shadowInset)
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        // The shadow is drawn first so the children appear on top of it.
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        //如果ShadowPadding传递过大 则把Padding设置为ShadowLayout宽的一半 
        if (shadowPadding > width - shadowPadding) shadowInset = width.toFloat() / 2
        if (shadowPadding > height - shadowPadding) shadowInset = height.toFloat() / 2
    }

    override fun onThemeUpdate() {
        if(shadowStyleResId != 0){
            // The new colour appears from the next dispatchDraw.
            shadowColor = SkinResourcesUtils.getSkinColor(shadowStyleResId)
        }
    }
}
