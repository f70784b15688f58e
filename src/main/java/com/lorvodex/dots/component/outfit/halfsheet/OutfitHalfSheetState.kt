/*
 * Sheet position events per surface, where Dragging progress is the fraction of container height
 * covered, from 0 to 1.
 */
package com.lorvodex.dots.component.outfit.halfsheet

sealed interface OutfitHalfSheetState {
    data class Collapsed(val surface: OutfitSurface) : OutfitHalfSheetState
    data class Dragging(val surface: OutfitSurface, val progress: Float) : OutfitHalfSheetState
    data class Expanded(val surface: OutfitSurface) : OutfitHalfSheetState
}
