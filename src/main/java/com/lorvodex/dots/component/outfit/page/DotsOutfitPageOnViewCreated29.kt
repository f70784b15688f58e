/*
 * Suspending callback that hands each OutfitPageState it receives straight to the page's render
 * method.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.data.OutfitPageState

class DotsOutfitPageOnViewCreated29(
    private val receiver: DotsOutfitPage,
) : suspend (OutfitPageState) -> Unit {

    override suspend fun invoke(state: OutfitPageState) {
        receiver.render(state)
    }
}
