/*
 * Builds the drawable for the hero bubble's tint, with rounded corners that do not scale to the
 * view.
 */
package com.lorvodex.dots.component.outfit.element.hero

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

/**
 * 气泡着色用的圆角 Drawable，圆角 20dp（取整后的像素值）。
 */
object OutfitHeroElementBubbleTintDrawable : () -> GradientDrawable {

    override fun invoke(): GradientDrawable = GradientDrawable().apply {
        // The dp value is truncated to whole pixels; for example, 52.5px becomes 52px.
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics,
        ).toInt().toFloat()
    }
}
