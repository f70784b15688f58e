/*
 * Per-surface height ratios, as fractions of container height, plus a content-scroll flag.
 */
package com.lorvodex.dots.component.outfit.halfsheet

data class OutfitHalfSheetConfig(
    val collapsedHeightRatio: Float,
    val expandedVisibleHeightRatio: Float,
    val allowContentScroll: Boolean,
)
