/*
 * Paints text through a vertical gradient so the last two visible lines fade from translucent gray
 * to transparent while more text lies below, and stay one flat gray otherwise. The gradients are
 * rebuilt, offset by scrollY, on each size change and each touch move, and onDraw picks one before
 * every draw.
 */
package com.lorvodex.ui.textview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.widgets.R
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

/**
 * 滚动时有渐变色效果
 */
class XYScrollTextView : AppCompatTextView {

    var shadeGradient: LinearGradient? = null
    var normalGradient: LinearGradient? = null
    var mShader: Shader? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas?) {
        // The shader is set on the paint before the superclass draws, because the text is drawn
        // with that paint.
        updateShader()
        super.onDraw(canvas)
    }

    fun updateShader() {
        // 文字超出可见高度且还能向下滚动时，底部显示渐变遮罩
        paint.shader = if (lineCount * lineHeight > measuredHeight && canScrollVertically(3)) {
            shadeGradient
        } else {
            normalGradient
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradients()
        mShader = paint.shader
    }

    fun updateGradients() {
        // Bounds are in content coordinates, so scrollY is added: with height 300, line height 40
        // and scrollY 100, the fade runs from 320 to 400, the visible bottom, and CLAMP keeps the
        // start color above it.
        shadeGradient = LinearGradient(0F, measuredHeight - lineHeight * 2F + scrollY, 0F, measuredHeight.toFloat() + scrollY,
                SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1_alpha_80), SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorTransparent), Shader.TileMode.CLAMP)

        normalGradient = LinearGradient(0F, measuredHeight - lineHeight * 2F + scrollY, 0F, measuredHeight.toFloat() + scrollY,
                SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1_alpha_80), SkinResourcesUtils.getSkinColor(R.color.xhsTheme_colorGrayLevel1_alpha_80), Shader.TileMode.CLAMP)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_MOVE) {
            updateGradients()
        }
        return super.onTouchEvent(event)
    }
}
