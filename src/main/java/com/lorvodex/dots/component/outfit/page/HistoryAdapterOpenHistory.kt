/*
 * A no-argument callback that refreshes the held page's history when invoked.
 */
package com.lorvodex.dots.component.outfit.page

class HistoryAdapterOpenHistory(private val page: DotsOutfitPage) : () -> Unit {
    override fun invoke() {
        DotsOutfitPage.refreshHistory(page)
    }
}
