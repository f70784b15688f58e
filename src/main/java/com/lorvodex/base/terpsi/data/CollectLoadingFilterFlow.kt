/*
 * Passes on only the Loading states of the upstream DataState flow and drops all other states;
 * upstream must be assigned before collect runs.
 */
package com.lorvodex.base.terpsi.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectLoadingFilterFlow : Flow<DataState<Any?>> {
    lateinit var upstream: Flow<DataState<Any?>>

    override suspend fun collect(collector: FlowCollector<DataState<Any?>>) {
        upstream.collect {
            when (it) {
                is DataState.Loading -> collector.emit(it)
                else -> {}
            }
        }
    }
}
