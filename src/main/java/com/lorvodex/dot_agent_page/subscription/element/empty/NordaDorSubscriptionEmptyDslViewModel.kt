/*
 * View model for the empty-state element; initialize and dispose do nothing, and createEvent
 * supplies its event object.
 */
package com.lorvodex.dot_agent_page.subscription.element.empty

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.subscription.element.list.NordaDorSubscriptionEmptyDslData

class NordaDorSubscriptionEmptyDslViewModel :
    IViewModel<NordaDorSubscriptionEmptyDslData, NordaDorSubscriptionEmptyDslEvent>() {

    override fun initialize() {

    }

    override fun dispose() {
        // Do nothing
    }

    /**
     * Returns a new event instance on each call.
     */
    override fun createEvent(): NordaDorSubscriptionEmptyDslEvent {
        return NordaDorSubscriptionEmptyDslEvent()
    }
}
