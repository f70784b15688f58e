/*
 * Holds the settings for the blurred input-bar backdrop: per-mode color resources, blur radius and
 * quality, an optional progressive blur band, and gradient fade stops. The constructor rejects
 * non-positive or non-finite sizes, quality outside 0.01..1, and stops unless 0 ≤ transparentStop
 * < opaqueStop ≤ 1.
 */
package com.lorvodex.dots.component.input.ui

import androidx.annotation.ColorRes

data class InputBarBackdropConfig(
    @ColorRes val lightColorResId: Int,
    @ColorRes val darkColorResId: Int,
    @ColorRes val darkKeyboardColorResId: Int,
    val blurRadiusDp: Float,
    val blurQuality: Float,
    val progressiveBlurHeightDp: Float?,
    val hideWhenTextExpanded: Boolean,
    val fadeHeightDp: Float,
    val transparentStop: Float,
    val opaqueStop: Float
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy; the binding reads it
     * once at construction.
     */
    var fallbackEnabled: Boolean = false

    init {
        require(blurRadiusDp > 0f && blurRadiusDp.isFinite())
        require(blurQuality in 0.01f..1f && blurQuality.isFinite())
        require(progressiveBlurHeightDp == null || progressiveBlurHeightDp > 0f && progressiveBlurHeightDp.isFinite())
        require(fadeHeightDp > 0f && fadeHeightDp.isFinite())
        require(transparentStop in 0f..1f && opaqueStop in 0f..1f && transparentStop < opaqueStop)
    }
}
