/*
 * Wraps a hero element so that its suspending render can be called like a function with page
 * state.
 */
package com.lorvodex.dots.component.outfit.element.hero

import com.lorvodex.dots.component.outfit.data.OutfitPageState

class OutfitHeroElementRender(
    private val element: OutfitHeroElement,
) {

    suspend operator fun invoke(state: OutfitPageState) {
        element.render(state)
    }
}
