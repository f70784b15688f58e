/*
 * Exposes an upstream DataState flow as Flow<DataState<Unit>>: each collect call starts its own
 * collection of upstream and routes every value through a new DataStateMapCollector before it
 * reaches the caller's collector.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataStateMapFlow(
    private val upstream: Flow<DataState<*>>,
) : Flow<DataState<Unit>> {
    override suspend fun collect(collector: FlowCollector<DataState<Unit>>) {
        if (PatchProxy.proxy2Para(
            collector,
            null,
            this,
            DataStateMapFlow::class.java,
            81659
        ).isSupported
        ) return
        upstream.collect(DataStateMapCollector(collector))
    }
}
