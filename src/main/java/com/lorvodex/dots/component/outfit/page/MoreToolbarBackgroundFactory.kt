/*
 * Builds a new rimmed toolbar background from the page's context, giving the same result as the
 * back-toolbar factory.
 */
package com.lorvodex.dots.component.outfit.page

class MoreToolbarBackgroundFactory(private val page: DotsOutfitPage) : () -> OutfitToolbarBackground {
    override fun invoke(): OutfitToolbarBackground =
        OutfitToolbarBackground(
            context = page.getContext(),
            showRim = true
        )
}
