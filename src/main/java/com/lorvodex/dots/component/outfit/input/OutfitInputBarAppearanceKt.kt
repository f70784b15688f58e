@file:JvmName("OutfitInputBarAppearanceKt")

package com.lorvodex.dots.component.outfit.input

import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.input.ui.InputBarAppearance
import com.lorvodex.dots.component.input.ui.InputBarBackdropConfig
import com.lorvodex.dots.component.input.ui.InputBarBackgroundConfig
import com.lorvodex.dots.component.input.ui.InputBarSlotStyles
import com.lorvodex.dots.component.input.ui.InputBarSurfaceBackgroundConfig
import com.lorvodex.dots.component.input.ui.InputBarSurfaceStyle
import com.lorvodex.dots.component.input.ui.InputBarViewStyle

/**
 * Shared by both outfit input bars. colorResId colours both the root and safety-tip backgrounds,
 * and showSafetyTip passes through as given, including null.
 */
internal fun createOutfitAppearance(
    placeholderResId: Int,
    colorResId: Int,
    showSafetyTip: Boolean? = null,
): InputBarAppearance {
    // Quick actions are hidden and the surface floats. Day, night and keyboard glass colours are
    // separate resources.
    return InputBarAppearance(
        placeholderResId = placeholderResId,
        slotStyles = InputBarSlotStyles(
            root = InputBarViewStyle(background = InputBarBackgroundConfig(colorResId = colorResId)),
            safetyTip = InputBarViewStyle(background = InputBarBackgroundConfig(colorResId = colorResId)),
        ),
        showQuickActions = false,
        showSafetyTip = showSafetyTip,
        surfaceStyle = InputBarSurfaceStyle.FLOATING,
        backdropConfig = InputBarBackdropConfig(
            glassBaseColorResId = R.color.dots_outfit_glass,
            glassBaseNightColorResId = R.color.dots_outfit_input_glass_night,
            glassBaseKeyboardColorResId = R.color.dots_outfit_input_glass_keyboard_night,
            glassFillAlphaPercent = 50f,
            glassBackgroundAlphaPercent = 0.25f,
            glassOverlayAlphaPercent = 60f,
            glassSaturateEnabled = true,
            glassSaturatePercent = 60f,
            glassSaturateAlphaPercent = 0.1f,
            glassSaturateBrightnessPercent = 0.6f,
        ),
        backgroundConfig = InputBarSurfaceBackgroundConfig(
            cornerRadiusDp = 16f,
            blurRadiusDp = 4f,
            blurQuality = 1f,
        ),
    )
}
