/*
 * Ties the subscription detail data to its page event type. Initialize and dispose do nothing, and
 * createEvent builds a new event object on every call.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import com.lorvodex.base.terpsi.IViewModel

/**
 * ViewModel 类
 */
class NordaDorSubscriptionDetailViewPageViewModel :
    IViewModel<NordaDorSubscriptionDetailData, NordaDorSubscriptionDetailViewPageEvent>() {

    override fun initialize() = Unit

    override fun createEvent(): NordaDorSubscriptionDetailViewPageEvent {
        return NordaDorSubscriptionDetailViewPageEvent()
    }

    override fun dispose() = Unit
}
