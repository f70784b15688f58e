package com.lorvodex.dots.component.outfit.element.hero

/**
 * Hero view state derived from page state. Every field is JVM-transient, so Java serialization
 * skips them all.
 */
internal data class OutfitHeroPresentation(
    @Transient val bubble: OutfitBubbleKind,
    @Transient val imageUri: String?,
    @Transient val generating: Boolean,
    @Transient val failed: Boolean,
    @Transient val pageLoadState: OutfitPageLoadState,
    @Transient val hasTryOnImage: Boolean,
    @Transient val surfacePalette: OutfitSurfacePalette,
    @Transient val removeImageAlpha: Boolean,
) {
    // The toolbar backdrops follow the hero's bubble backdrop: a try-on image is drawn live from
    // the hero, any other image is loaded from its URL (opaque like the hero's).
    val liveBackdrop: Boolean get() = hasTryOnImage
    val backdropUrl: String? get() = imageUri?.takeIf { !generating }
    val backdropLocal: Boolean get() = removeImageAlpha
}
