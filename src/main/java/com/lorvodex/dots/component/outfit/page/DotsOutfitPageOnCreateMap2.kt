package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import kotlinx.coroutines.flow.FlowCollector

class DotsOutfitPageOnCreateMap2(
    private val collector: FlowCollector<DataState.Success<OutfitPageState>>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Every upstream value must be an OutfitPageState; it is wrapped in a Success. Anything
        // else throws ClassCastException here.
        collector.emit(DataState.Success(value as OutfitPageState))
    }
}
