/*
 * Describes a surface's optional background plus corner radius and blur settings, all validated on
 * construction. apply only paints the background, through InputBarAppearanceApplier.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View

data class InputBarSurfaceBackgroundConfig(
    val background: InputBarBackgroundConfig? = null,
    val cornerRadiusDp: Float = 0f,
    val blurRadiusDp: Float? = null,
    val blurQuality: Float = 1f
) {
    init {
        require(cornerRadiusDp.isFinite() && cornerRadiusDp >= 0f)
        blurRadiusDp?.let { radius ->
            require(radius.isFinite() && radius > 0f)
        }
        // blurQuality must be in 0.01..1, so 0 or 1.5 throws.
        require(blurQuality.isFinite() && blurQuality in 0.01f..1f)
    }

    fun apply(view: View) {
        background?.let { backgroundConfig ->
            InputBarAppearanceApplier.applyBackground(
                config = backgroundConfig,
                targetView = view
            )
        }
    }
}
