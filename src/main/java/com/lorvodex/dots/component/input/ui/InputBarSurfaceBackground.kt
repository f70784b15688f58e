/*
 * Builds the input bar's background drawable for a surface style and for light or dark mode,
 * passing isLight to the ability module for every drawable and color lookup. DEFAULT returns a
 * packaged drawable resource, and FLOATING builds a rounded GradientDrawable in code.
 */
package com.lorvodex.dots.component.input.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R

internal object InputBarSurfaceBackground {
    fun createBackground(
        context: Context,
        style: InputBarSurfaceStyle,
        isLight: Boolean
    ): Drawable? {
        // Every style except FLOATING takes this resource path, which is the only source of a null
        // result, since the floating branch always returns a new drawable.
        if (style != InputBarSurfaceStyle.FLOATING) {
            return DotsModuleCenter.appAbilityModule
                .getDrawable(
                    context,
                    if (isLight) {
                        R.drawable.dots_input_bar_background
                    } else {
                        R.drawable.dots_input_bar_background_night
                    },
                    isLight
                )
        }

        return GradientDrawable().apply {
            // Converts 16dp with the system display metrics, not the context's, and truncates to
            // whole pixels; at density 2.75 this gives 44px.
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                Resources.getSystem().displayMetrics
            ).toInt().toFloat()
            setColor(
                DotsModuleCenter.appAbilityModule.getColor(
                    context,
                    if (isLight) {
                        R.color.dots_input_bar_floating_surface
                    } else {
                        R.color.dots_input_bar_floating_surface_night
                    },
                    isLight
                )
            )
            // Night mode adds a thin separator stroke around the floating surface.
            if (!isLight) {
                // The 0.5dp width is truncated to an int: 1px at densities 2.0 through 3.0, but
                // 0px below density 2.
                setStroke(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        0.5f,
                        Resources.getSystem().displayMetrics
                    ).toInt(),
                    DotsModuleCenter.appAbilityModule.getColor(
                        context,
                        R.color.reds_Separator_night,
                        isLight
                    )
                )
            }
        }
    }
}
