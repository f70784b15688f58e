/*
 * Builds the floating input bar look shared by both outfit input elements: one background colour
 * on the root and safety tip views, no bubble, and a rounded, blurred input surface. Callers
 * choose the placeholder text and colour. showSafetyTip is passed through unchanged, null
 * included.
 */
@file:JvmName("OutfitInputBarAppearanceKt")

package com.lorvodex.dots.component.outfit.input

import com.lorvodex.dots.component.input.ui.InputBarAppearance
import com.lorvodex.dots.component.input.ui.InputBarBackgroundConfig
import com.lorvodex.dots.component.input.ui.InputBarSlotStyles
import com.lorvodex.dots.component.input.ui.InputBarSurfaceBackgroundConfig
import com.lorvodex.dots.component.input.ui.InputBarSurfaceStyle
import com.lorvodex.dots.component.input.ui.InputBarViewStyle

internal fun createOutfitAppearance(
    placeholderResId: Int,
    colorResId: Int,
    showSafetyTip: Boolean? = null,
): InputBarAppearance {
    // Quick actions are hidden and the surface floats.
    return InputBarAppearance(
        placeholderResId = placeholderResId,
        slotStyles = InputBarSlotStyles(
            root = InputBarViewStyle(background = InputBarBackgroundConfig(colorResId = colorResId)),
            safetyTip = InputBarViewStyle(background = InputBarBackgroundConfig(colorResId = colorResId)),
        ),
        showBubble = false,
        showSafetyTip = showSafetyTip,
        surfaceStyle = InputBarSurfaceStyle.FLOATING,
        inputSurfaceBackground = InputBarSurfaceBackgroundConfig(
            cornerRadiusDp = 16f,
            blurRadiusDp = 4f,
            blurQuality = 1f,
        ),
    )
}
