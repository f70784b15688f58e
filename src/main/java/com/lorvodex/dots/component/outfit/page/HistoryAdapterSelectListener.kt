/*
 * Passes each record id it receives, with the held page, to the page's record-selection routine.
 */
package com.lorvodex.dots.component.outfit.page

class HistoryAdapterSelectListener(private val page: DotsOutfitPage) : (String) -> Unit {
    override fun invoke(recordId: String) {
        DotsOutfitPage.selectRecordOf(page, recordId)
    }
}
