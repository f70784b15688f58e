/*
 * Subscription page view model with String state; createEvent returns a new page event holder.
 */
package com.lorvodex.dot_agent_page.subscription.page

import com.lorvodex.base.terpsi.IViewModel

class NordaDorSubscriptionPageViewModel : IViewModel<String, NordaDorSubscriptionPageEvent>() {
    override fun createEvent() = NordaDorSubscriptionPageEvent()

    override fun initialize() {

    }

    override fun dispose() {

    }
}
