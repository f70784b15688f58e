/*
 * Fresco scale type that sizes the drawable to targetHeight, centres it horizontally within
 * targetWidth and shifts it back by the bleed offsets. parentBounds only supplies the origin, and
 * the focus arguments are not used.
 */
package com.lorvodex.dots.component.outfit.page

import android.graphics.Matrix
import android.graphics.Rect
import com.facebook.drawee.drawable.ScalingUtils

/**
 * 按目标高度等比缩放图片，在目标宽度内水平居中，再按给定偏移量平移。
 */
class OutfitToolbarBackdropScaleType(
    private val targetWidth: Float,
    private val targetHeight: Float,
    private val bleedX: Float,
    private val bleedY: Float
) : ScalingUtils.ScaleType {

    override fun getTransform(
        outTransform: Matrix,
        parentBounds: Rect,
        drawableWidth: Int,
        drawableHeight: Int,
        focusX: Float,
        focusY: Float
    ): Matrix {
        // A zero height would divide by zero, so the drawable is left untransformed.
        if (drawableHeight <= 0) {
            outTransform.reset()
            return outTransform
        }

        val overflowFactor = targetHeight / drawableHeight
        outTransform.setScale(overflowFactor, overflowFactor)
        // Example: target 100 wide and 50 high, drawable 200×100: scale 0.5, scaled width 100, so
        // translateX is left − bleedX.
        val translateX = parentBounds.left + (targetWidth - drawableWidth * overflowFactor) / 2f - bleedX
        val translateY = parentBounds.top - bleedY
        outTransform.postTranslate(translateX, translateY)
        return outTransform
    }
}
