/*
 * Turns each detail-data state into a page-root state and forwards it downstream, so the page root
 * only carries the current page type.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps [DataState] of the detail data to [DataState] of a page root model.
 */
internal class PageRootMappingCollector(
    private val collector: FlowCollector<DataState<DotsPageRootModel>>
) : FlowCollector<DataState<NordaDorSubscriptionDetailData>> {

    override suspend fun emit(value: DataState<NordaDorSubscriptionDetailData>) {
        // This when has no else branch, so it compiles only while it covers every DataState case.
        val mapped: DataState<DotsPageRootModel> = when (value) {
            is DataState.Success -> {
                // A null payload or a null page type falls back to CONVERSATION_LOADING_DONE.
                val page = value.value?.currentPageType
                    ?: DotsContentType.CONVERSATION_LOADING_DONE
                DataState.Success(DotsPageRootModel(page))
            }
            is DataState.Error -> value
            // NotStarted and Loading carry no payload and are forwarded as the same states.
            DataState.NotStarted -> DataState.NotStarted
            DataState.Loading -> DataState.Loading
        }
        // This emit runs in the collecting coroutine, so a slow downstream suspends this
        // collector.
        collector.emit(mapped)
    }
}
