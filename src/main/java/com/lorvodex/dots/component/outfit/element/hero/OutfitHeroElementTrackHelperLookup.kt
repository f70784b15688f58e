package com.lorvodex.dots.component.outfit.element.hero

import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IElement
import com.lorvodex.dots.component.outfit.track.IDotsOutfitTrackHelper

class OutfitHeroElementTrackHelperLookup(
    private val name: String?,
    private val element: IElement<*, *, *>,
) : () -> Any? {

    /**
     * Uses the unnamed helper when name is null, otherwise the named one. Returns null when none
     * exists, and checks that a found helper was declared by the element or its ancestors.
     */
    override fun invoke(): Any? {
        return if (name == null) {
            element.diScope.get(IDotsOutfitTrackHelper::class)
        } else {
            element.diScope.getByKey(IDotsOutfitTrackHelper::class, name)
        }?.also { helper ->
            checkParentDeclare(helper, element)
        }
    }
}
