package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector used by [TitleMappingFlow] to transform DataState of data into DataState of title string.
 */
internal class TitleMappingCollector(
    private val collector: FlowCollector<DataState<String>>
) : FlowCollector<DataState<NordaDorSubscriptionDetailData>> {

    override suspend fun emit(value: DataState<NordaDorSubscriptionDetailData>) {
        // Only Success changes shape: it carries the data's title.
        // Error passes through unchanged; other states are re-emitted as is.
        val mapped: DataState<String> = when (value) {
            is DataState.Success -> DataState.Success(value.value.title)
            is DataState.Error -> value
            DataState.NotStarted -> DataState.NotStarted
            DataState.Loading -> DataState.Loading
        }
        collector.emit(mapped)
    }
}
