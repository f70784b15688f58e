/*
 * Emits one state per upstream state: Success values go through transform and are rewrapped, while
 * Error, Loading and NotStarted are re-emitted unchanged; upstream and transform must be set
 * before collect.
 */
package com.lorvodex.base.terpsi.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapDataFlow : Flow<DataState<Any?>> {
    lateinit var upstream: Flow<DataState<Any?>>
    lateinit var transform: suspend (Any?) -> Any?

    override suspend fun collect(collector: FlowCollector<DataState<Any?>>) {
        upstream.collect {
            collector.emit(
                when (it) {
                    is DataState.Error -> it
                    DataState.Loading -> it
                    DataState.NotStarted -> it
                    is DataState.Success -> DataState.Success(transform(it.value))
                }
            )
        }
    }
}
