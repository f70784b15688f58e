/*
 * On each call, reads the view model's current state and returns the overview's selected record,
 * which may be null.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.data.OutfitPageState
import com.lorvodex.dots.component.outfit.data.OutfitRecord

class InputElementLastRecord(private val page: DotsOutfitPage) : () -> OutfitRecord? {
    override fun invoke(): OutfitRecord? {
        val state: OutfitPageState = page.viewModel.state.value
        return state.overview.findSelectedRecord()
    }
}
