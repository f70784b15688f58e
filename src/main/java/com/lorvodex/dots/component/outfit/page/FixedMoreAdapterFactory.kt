/*
 * Builds a new strip card adapter on every call and ties its callbacks to the held page. Opening
 * history refreshes the page's history, and backdrops come from the page's more-backdrop builder.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.element.card.OutfitCardMode
import com.lorvodex.dots.component.outfit.element.card.OutfitImageCardAdapter

/**
 * more 区域使用的卡片 Adapter，卡片模式固定为 STRIP。
 */
class FixedMoreAdapterFactory(private val page: DotsOutfitPage) : () -> OutfitImageCardAdapter {
    /**
     * Adjust events go to a shared listener that ignores its string.
     */
    override fun invoke(): OutfitImageCardAdapter =
        OutfitImageCardAdapter(
            mode = OutfitCardMode.STRIP,
            onAdjust = FixedMoreAdapterLabelListener,
            onOpenHistory = FixedMoreAdapterOpenHistory(page),
            moreBackdropProvider = FixedMoreAdapterBackdropProvider(page)
        )
}
