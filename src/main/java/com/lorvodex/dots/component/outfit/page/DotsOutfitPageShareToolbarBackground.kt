/*
 * Factory for a toolbar background built from the page's context with its flag set to true.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageShareToolbarBackground : () -> OutfitToolbarBackground {

    /**
     * Must be set before invoke, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var page: DotsOutfitPage

    override fun invoke(): OutfitToolbarBackground {
        val result = PatchProxy.proxy0Para(this, DotsOutfitPageShareToolbarBackground::class.java, 96944)
        if (result.isSupported) {
            return result.result as OutfitToolbarBackground
        }
        return OutfitToolbarBackground(page.getContext(), true)
    }
}
