/*
 * A cold flow that, on each collection, collects its source and emits every state with its payload
 * turned into a title through TitleMappingCollector.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.data.DataState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TitleMappingFlow(
    private val source: Flow<DataState<NordaDorSubscriptionDetailData>>
) : Flow<DataState<String>> {
    override suspend fun collect(collector: FlowCollector<DataState<String>>) {
        source.collect(TitleMappingCollector(collector))
    }
}
