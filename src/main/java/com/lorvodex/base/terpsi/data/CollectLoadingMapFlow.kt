/*
 * Re-emits each upstream value cast to DataState.Loading, so any other state throws
 * ClassCastException; upstream must hold only Loading states.
 */
package com.lorvodex.base.terpsi.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectLoadingMapFlow : Flow<DataState.Loading> {
    lateinit var upstream: Flow<DataState<Any?>>

    override suspend fun collect(collector: FlowCollector<DataState.Loading>) {
        upstream.collect {
            collector.emit(it as DataState.Loading)
        }
    }
}
