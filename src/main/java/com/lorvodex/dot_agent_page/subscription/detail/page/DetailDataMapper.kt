/*
 * Turns a stream of subscription detail states into a stream of page root models. It emits one
 * output for each input, in the same order. A Success is rebuilt around the page type it carries.
 * Error, Loading and NotStarted pass through unchanged.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 [DataState]<[NordaDorSubscriptionDetailData]> 映射为 [DataState]<[DotsPageRootModel]>。
 */
object DetailDataMapper :
    (Flow<DataState<NordaDorSubscriptionDetailData>>) -> Flow<DataState<DotsPageRootModel>> {

    /**
     * The returned flow reads nothing until it is collected, and each collect starts its own
     * collection of the source flow.
     */
    override fun invoke(
        flow: Flow<DataState<NordaDorSubscriptionDetailData>>
    ): Flow<DataState<DotsPageRootModel>> = object : Flow<DataState<DotsPageRootModel>> {
        override suspend fun collect(collector: FlowCollector<DataState<DotsPageRootModel>>) {
            flow.collect(object : FlowCollector<DataState<NordaDorSubscriptionDetailData>> {
                override suspend fun emit(value: DataState<NordaDorSubscriptionDetailData>) {
                    // A Success with a null payload, or with a null page type, still becomes
                    // Success, using CONVERSATION_LOADING_DONE as the page type.
                    collector.emit(
                        when (value) {
                            is DataState.Success -> DataState.Success(
                                DotsPageRootModel(value.value?.currentPageType ?: DotsContentType.CONVERSATION_LOADING_DONE)
                            )
                            // 错误状态原样向下游传递
                            is DataState.Error -> value
                            DataState.Loading -> DataState.Loading
                            DataState.NotStarted -> DataState.NotStarted
                        }
                    )
                }
            })
        }
    }
}
