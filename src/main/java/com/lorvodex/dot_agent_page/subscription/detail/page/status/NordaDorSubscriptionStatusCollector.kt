/*
 * Forwards each subscription detail value to the status view model's event flows: the current page
 * type goes to the content-type flow and the emptiness flag to the loading flow; null values are
 * dropped.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.status

import com.lorvodex.dot_agent_page.subscription.detail.page.NordaDorSubscriptionDetailData
import kotlinx.coroutines.flow.FlowCollector

class NordaDorSubscriptionStatusCollector(
    private val viewModel: NordaDorSubscriptionStatusViewModel,
) : FlowCollector<NordaDorSubscriptionDetailData?> {

    override suspend fun emit(value: NordaDorSubscriptionDetailData?) {
        if (value == null) return

        viewModel.event.contentTypeFlow.emit(value.currentPageType)
        viewModel.event.loadingFlow.emit(value.isEmpty)
    }
}
