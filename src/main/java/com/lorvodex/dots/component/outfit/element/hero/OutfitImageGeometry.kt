/*
 * Works out a result height: from the width and aspect ratio while generating, otherwise from the
 * portrait height.
 */
package com.lorvodex.dots.component.outfit.element.hero

import kotlin.math.roundToInt

/** 传入比例无效时使用的默认宽高比。 */
private const val OutfitFallbackAspectRatio = 0.75f

internal fun resultSize(
    availableWidth: Int,
    portraitHeight: Int,
    verticalPadding: Int,
    isGenerating: Boolean,
    landscapeAspectRatio: Float,
): Int {
    // A non-finite or non-positive ratio falls back to 0.75. A width of 900 at ratio 1.5 gives
    // 600.
    val landscape = landscapeAspectRatio
        .takeIf { it.isFinite() && it > 0f }
        ?: OutfitFallbackAspectRatio
    return if (isGenerating) {
        (availableWidth / landscape).roundToInt().coerceAtLeast(1)
    } else {
        (portraitHeight - verticalPadding).coerceAtLeast(1)
    }
}
