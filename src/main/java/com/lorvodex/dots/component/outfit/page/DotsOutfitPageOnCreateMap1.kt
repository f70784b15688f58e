/*
 * Adapts an untyped upstream flow into a flow of successful OutfitPageState results; each
 * collection subscribes to upstream anew and wraps values through DotsOutfitPageOnCreateMap2.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DotsOutfitPageOnCreateMap1(
    private val upstream: Flow<Any?>,
) : Flow<DataState.Success<OutfitPageState>> {

    override suspend fun collect(
        collector: FlowCollector<DataState.Success<OutfitPageState>>,
    ) {
        upstream.collect(DotsOutfitPageOnCreateMap2(collector))
    }
}
