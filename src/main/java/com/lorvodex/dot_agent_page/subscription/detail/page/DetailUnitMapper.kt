/*
 * Reduces subscription detail states to bare progress signals. Each Success becomes Success(Unit)
 * and its payload is dropped, while Error, Loading and NotStarted pass through unchanged, one
 * output per input and in order.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 DataState<NordaDorSubscriptionDetailData> 映射为 DataState<Unit>
 *
 * @param flow Flow<DataState<NordaDorSubscriptionDetailData>> 原始数据流
 * @return Flow<DataState<Unit>> 转换后的数据流
 */
object DetailUnitMapper :
    (Flow<DataState<NordaDorSubscriptionDetailData>>) -> Flow<DataState<Unit>> {

    override fun invoke(
        flow: Flow<DataState<NordaDorSubscriptionDetailData>>
    ): Flow<DataState<Unit>> = object : Flow<DataState<Unit>> {
        // Collection is lazy and repeatable: each collector of the returned flow runs a fresh
        // collection of the source in the same coroutine.
        override suspend fun collect(collector: FlowCollector<DataState<Unit>>) {
            flow.collect(object : FlowCollector<DataState<NordaDorSubscriptionDetailData>> {
                override suspend fun emit(value: DataState<NordaDorSubscriptionDetailData>) {
                    // This emit suspends until downstream has taken the value, which also holds
                    // back the source.
                    collector.emit(
                        when (value) {
                            is DataState.Success -> DataState.Success(Unit)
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
