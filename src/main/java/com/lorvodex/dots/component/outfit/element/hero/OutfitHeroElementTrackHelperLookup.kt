package com.lorvodex.dots.component.outfit.element.hero

import com.lorvodex.base.terpsi.bindElement
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.component.outfit.track.IDotsOutfitTrackHelper

class OutfitHeroElementTrackHelperLookup(
    private val name: String?,
    private val element: IElement,
) : () -> Any? {

    /**
     * Uses the unnamed helper when name is null, otherwise the named one. Returns null when none
     * exists, and binds any found helper to the element first.
     */
    override fun invoke(): Any? {
        return if (name == null) {
            element.diScope.getOrNull(IDotsOutfitTrackHelper::class)
        } else {
            element.diScope.getNamedOrNull(IDotsOutfitTrackHelper::class, name)
        }?.also { helper ->
            helper.bindElement(element)
        }
    }
}
