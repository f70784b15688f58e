/*
 * Each time a card asks to open history, this runs the held page's history refresh.
 */
package com.lorvodex.dots.component.outfit.page

/** more 区域卡片触发的打开历史记录回调。 */
class FixedMoreAdapterOpenHistory(private val page: DotsOutfitPage) : () -> Unit {
    override fun invoke() {
        DotsOutfitPage.refreshHistory(page)
    }
}
