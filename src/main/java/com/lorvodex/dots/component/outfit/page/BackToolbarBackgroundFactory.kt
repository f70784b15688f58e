/*
 * Builds a new toolbar background from the page's context, with the rim shown, on every call.
 */
package com.lorvodex.dots.component.outfit.page

class BackToolbarBackgroundFactory(private val page: DotsOutfitPage) : () -> OutfitToolbarBackground {
    override fun invoke(): OutfitToolbarBackground =
        OutfitToolbarBackground(
            context = page.getContext(),
            showRim = true
        )
}
