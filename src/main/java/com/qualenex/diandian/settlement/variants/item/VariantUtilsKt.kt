/*
 * Builds the rounded background drawable for one spec option. The fill color depends on the
 * night-mode and selection state. The corner radius is 12dp. The stroke depends on selection: a
 * 1dp border when selected, or a thinner border when not. Colors are resolved through
 * GoodsDetailSkinUtils and resolveCommercialResColor, and a new drawable is returned on every
 * call.
 */
@file:JvmName("VariantUtilsKt")

package com.qualenex.diandian.settlement.variants.item

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.utils.resolveCommercialResColor

internal fun createSpecItemDrawable(
    isSelected: Boolean,
    textColorRes: Int,
): GradientDrawable {
    val skinUtils = GoodsDetailSkinUtils
    val isNight = skinUtils.isNightMode()

    return GradientDrawable().apply {
        // Only the night-and-selected case uses the dedicated night background; every other case,
        // including a selected item in day mode, fills with the caller's textColorRes.
        if (isNight && isSelected) {
            val nightSelectedBg = skinUtils.resolveColor(R.color.commercial_spec_item_bg_selected_night)
            setColor(nightSelectedBg)
        } else {
            setColor(skinUtils.resolveColor(textColorRes))
        }

        val radius = 12f

        // The radius is converted to pixels, so 12dp becomes 36px at density 3.
        setCornerRadius(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radius,
                Resources.getSystem().displayMetrics
            )
        )

        // A selected item gets a 1dp border in the same color in day and night mode.
        if (isSelected) {
            val selectedStrokeColor = R.color.commercial_spec_border_color.resolveCommercialResColor()

            setStroke(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ).toInt(), selectedStrokeColor
            )
        } else {
            // Both values are declared without a value and assigned exactly once in each branch
            // below.
            val strokeWidth: Int
            val unselectedStrokeColor: Int

            if (isNight) {
                // toInt() truncates 0.5dp: 1px at density 2 or 3, and at least 1px below density 2.
                strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.5f,
                    Resources.getSystem().displayMetrics
                ).toInt().coerceAtLeast(1)
                unselectedStrokeColor = R.color.commercial_spec_border_color_normal_night.resolveCommercialResColor()
            } else {
                strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.5f,
                    Resources.getSystem().displayMetrics
                ).toInt().coerceAtLeast(1)
                unselectedStrokeColor = R.color.commercial_spec_border_color_normal.resolveCommercialResColor()
            }
            // Both branches compute the same width, so night mode changes only the stroke color.
            setStroke(strokeWidth, unselectedStrokeColor)
        }
    }
}
