/*
 * Status view model that, once initialized, collects the flow from dataFlow.success() and passes
 * each value to a NordaDorSubscriptionStatusCollector bound to itself, which updates this view
 * model's event flows.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.status

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.subscription.detail.page.NordaDorSubscriptionDetailData
import kotlinx.coroutines.launch

class NordaDorSubscriptionStatusViewModel :
    IViewModel<NordaDorSubscriptionDetailData, NordaDorSubscriptionStatusEvent>() {

    override fun initialize() {
        // The collection runs in viewModelScope, so it lasts until that scope is cancelled;
        // dispose does not stop it.
        viewModelScope.launch {
            dataFlow.success()
                .collect(
                    NordaDorSubscriptionStatusCollector(this@NordaDorSubscriptionStatusViewModel)
                )
        }
    }

    override fun dispose() {
        // Do nothing
    }

    override fun createEvent(): NordaDorSubscriptionStatusEvent {
        return NordaDorSubscriptionStatusEvent()
    }
}
