/*
 * Connects a collector that takes any value to a downstream that expects page states already
 * wrapped as success.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import kotlinx.coroutines.flow.FlowCollector

/** 将上游的 OutfitPageState 包装为 DataState.Success 后交给下游。 */
class OnCreateStateCollector(
    private val downstream: FlowCollector<DataState.Success<OutfitPageState>>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that isn't an OutfitPageState, null included, makes the cast throw, so nothing
        // reaches downstream for that emit.
        downstream.emit(DataState.Success(value as OutfitPageState))
    }
}
