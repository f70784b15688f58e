/*
 * Defines a closed set of host requests, each carrying its own data; because the class is sealed,
 * a when over it can cover every variant.
 */
package com.lorvodex.dots.component.outfit.integration

sealed class OutfitHostAction {
    data class Share(val recordId: String, val hasShareImage: Boolean) : OutfitHostAction()
    object Report : OutfitHostAction()
    /**
     * Unlike Share, recordId may be null here, so handlers must cope without it.
     */
    data class Analysis(val recordId: String?) : OutfitHostAction()
    data class SaveImageToAlbum(
        val imageUrl: String,
        val removeImageAlpha: Boolean,
        val backgroundColor: Int?,
    ) : OutfitHostAction()
    object Back : OutfitHostAction()
    object CreateProfile : OutfitHostAction()
}
