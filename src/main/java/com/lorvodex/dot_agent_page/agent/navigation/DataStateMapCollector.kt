/*
 * Adapts a flow of DataState values with any payload into DataState<Unit> for one downstream
 * collector, so observers see status changes without the loaded data.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

class DataStateMapCollector(
    private val collector: FlowCollector<DataState<Unit>>,
) : FlowCollector<DataState<*>> {
    // 当数据状态为 DataState.Success 时，不将封装的数据继续抛出给上层
    override suspend fun emit(value: DataState<*>) {
        if (PatchProxy.proxy2Para(
                value,
                null,
                this,
                DataStateMapCollector::class.java,
                81721
            ).isSupported
        ) return
        val mappedStatus = when (value) {
            is DataState.Success -> DataState.Success(Unit)
            is DataState.Error -> value
            DataState.Loading -> DataState.Loading
            DataState.NotStarted -> DataState.NotStarted
        }
        // Each upstream value yields exactly one downstream emit, in the same order, and this call
        // suspends until the downstream collector finishes with it.
        collector.emit(mappedStatus)
    }
}
