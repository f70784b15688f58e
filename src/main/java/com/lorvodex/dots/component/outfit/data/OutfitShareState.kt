/*
 * Enumerates the generation states of a share image.
 */
package com.lorvodex.dots.component.outfit.data

enum class OutfitShareState {
    GENERATING,
    READY,
    FAILED,
    UNKNOWN,
    ;

    /**
     * A poster can be requested only when READY or UNKNOWN.
     */
    val canRequestPoster: Boolean get() = this == READY || this == UNKNOWN

    companion object
}
