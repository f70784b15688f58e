/*
 * View model for a subscription list item; createEvent builds a new event holder on each call,
 * while initialize and dispose do no work.
 */
package com.lorvodex.dot_agent_page.subscription.element.list.item

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.subscription.element.list.NordaDorSubscriptionItemUiState

class NordaDorSubscriptionItemViewModel : IViewModel<NordaDorSubscriptionItemUiState, NordaDorSubscriptionItemEvent>() {
    override fun createEvent() = NordaDorSubscriptionItemEvent()

    override fun initialize() {

    }

    override fun dispose() {

    }
}
